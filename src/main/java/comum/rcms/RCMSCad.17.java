package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Cadastro de RCMS.
 */
public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();

    String id_orgao;
    int id_exercicio;

    private class Material {

        String exibicao;
        String id_material;
        String unidade;
        String descricao;

        @Override
        public String toString() {
            return exibicao;
        }
    }
 

    private int verificaFichaDeConvenio(String ficha) {
        int retorno = 0;
        final String sql = "SELECT D.CONVENIO, R.VINCULO_CONVENIO \n"
                + " FROM CONTABIL_FICHA_DESPESA D\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = D.ID_APLICACAO\n"
                + " WHERE D.ID_FICHA = ?\n"
                + " AND D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND D.ID_EXERCICIO = " + id_exercicio;
        Connection c = acesso.getConexao();
        try {


            PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, ficha);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                if ((rs.getString("CONVENIO") != null &&
                        rs.getString("CONVENIO").equals("S") &&
                        (rs.getString("VINCULO_CONVENIO") != null &&
                        rs.getString("VINCULO_CONVENIO").equals("S")))) {
                    retorno = 1;
                } else if ((rs.getString("CONVENIO") != null &&
                        rs.getString("CONVENIO").equals("S") &&
                        (rs.getString("VINCULO_CONVENIO") == null ||
                        !rs.getString("VINCULO_CONVENIO").equals("S")))) {
                    retorno = 2;
                } else if ((rs.getString("CONVENIO") == null ||
                        !rs.getString("CONVENIO").equals("S")) &&
                        (rs.getString("VINCULO_CONVENIO") != null &&
                        rs.getString("VINCULO_CONVENIO").equals("S"))) {
                    retorno = 3;
                }
            }

        } catch (SQLException ex) {
            Util.erro("Erro ao verificar ficha: ", ex);
        }
        return retorno;
    }

    private boolean verificaFichaVinculadaConvenio(String ficha) {
        int idFicha = 0;
        try {
            final String sql = "SELECT CF.ID_FICHA FROM CONTABIL_CONVENIO_FICHA CF\n"
                    + " INNER JOIN CONTABIL_CONVENIO CC ON CC.ID_CONVENIO = CF.ID_CONVENIO AND CC.ID_ORGAO = CF.ID_ORGAO\n"
                    + " WHERE CF.ID_FICHA = ?\n"
                    + " AND CF.ID_EXERCICIO = " + id_exercicio + "\n"
                    + " AND CC.ATIVO = 'S'";
            Connection c = acesso.getConexao();
            final PreparedStatement ps = c.prepareStatement(sql);
            ps.setString(1, ficha);
            final ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                idFicha = rs.getInt("ID_FICHA");
                return Integer.valueOf(idFicha) != null;
            }
        } catch (SQLException ex) {
            Util.erro("Erro ao verificar ficha: ", ex);
        }
        return false;
    }
    private String vencimentoAta = "";
    private boolean verificarVencimentoAta;

    private JButton btnDialogEmail;
    private JButton btnIncluir;
    private JButton btnSalvar;
    private JComboBox comboSiops;
    private JLabel lblSiops;
    private JPanel pnlFornecedores;
    public EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFicha;
    private EddyFormattedTextField txtConvenio;
    private JComboBox txtFicha;
    private JComboBox txtModalidade;
    
    public boolean verificarAtaCotaReservadaInsercao(String processo, String id_material, double quantidade, double valor_unitario, String ata) {
        final String sqlAta = ata;
        final int modalidade = Util.extrairInteiro(
                ((CampoValor) txtModalidade.getSelectedItem()).getCampo());
        boolean temLotes = temLotes(processo, modalidade);
        Connection c = acesso.novaTransacao();
        boolean existeVantagem = false;
        //PEGA QUANTIDADE UTILIZADA DE UMA ATA
        final String sqlQtdUtilizadaAta =
                "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
                + "      FROM COMPRA_ITEM CI \n"
                + "          INNER JOIN COMPRA C ON (CI.ID_COMPRA = C.ID_COMPRA \n"
                + "              AND CI.ID_ORGAO = C.ID_ORGAO \n"
                + "              AND CI.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "              AND CI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL) \n"
                + "          LEFT JOIN CONTABIL_EMPENHO E ON E.ID_COMPRA = C.ID_COMPRA  \n"
                + "             AND E.ID_ORGAO = C.ID_ORGAO \n"
                + "             AND E.ID_EXERCICIO = C.ID_EXERCICIO \n"
                + "             AND E.TIPO_DESPESA = 'EOA' \n"
                + "      WHERE C.ID_PROCESSO = A.ID_PROCESSO \n"
                + "          AND (C.EXCLUIDA IS NULL OR C.EXCLUIDA = 'N') \n"
                + "          AND C.ID_COMPRA > 0 \n"
                + "          AND A.ID_ATAREGISTRO = C.ATA_REGISTRO \n"
                + "          AND A.ID_ORGAO = C.ID_ORGAO\n"
                + "          AND A.ID_ATAREGISTRO =  ari.id_ataregistro) ";
        //PEGA QUANTIDADE REQUISITADA PELAS RCMS
        final String sqlQtdRequisitadaRcms =
                "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
                + "                                 FROM RCMS R \n"
                + "                                     INNER JOIN RCMS_ITEM RI ON RI.ID_RCMS = R.ID_RCMS \n"
                + "                                         AND RI.ID_ORGAO = R.ID_ORGAO \n"
                + "                                         AND RI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "                                     INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_RCMS = R.ID_RCMS \n"
                + "                                         AND RFI.ID_ORGAO = R.ID_ORGAO \n"
                + "                                         AND RFI.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "                                         AND RFI.VENCEDOR = 'S' \n"
                + "                                         AND RFI.ID_REGRCMS = RI.ID_REGRCMS \n"
                + "                                 WHERE R.ID_PROCESSO = A.ID_PROCESSO \n"
                + "                                     AND R.ATA_REGISTRO = A.ID_ATAREGISTRO \n"
                + "                                     AND R.EXCLUIDA = 'N' \n"
                + "                                     AND RI.ID_MATERIAL = " + (temLotes ? "LPL" : "LPI") + ".ID_MATERIAL \n"
                + "                                     AND R.BAIXA = 'N'), 0)) AS QTD_REQUISITADA \n"
                + "       FROM LICITACAO_PROCESSO LP \n"
                + "       WHERE LP.PROCESSO = A.ID_PROCESSO \n"
                + "           AND LP.ID_ORGAO = A.ID_ORGAO))";

        float valorCotaReservada = 0;

        String sql = " SELECT DISTINCT ARI.VALOR,ARI.QUANTIDADE, "
                + sqlQtdUtilizadaAta + sqlQtdRequisitadaRcms
                + " as  QTD_UTILIZADA"
                + "    FROM LICITACAO_PROCESSO LP \n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_processo = lp.processo\n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                + (!temLotes
                ? "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                + "            and lpi.quantidade = ari.quantidade\n"
                : "    INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                + "    INNER JOIN LICITACAO_PROCESSO_LOTE LPL ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                + "        AND LPL.ID_MATERIAL = ARI.ID_MATERIAL \n"
                + "        AND LPL.QUANTIDADE = ARI.QUANTIDADE \n")
                + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "            AND a.ID_ORGAO = F.ID_ORGAO "
                + "WHERE LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                + "    AND LP.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    and lpi.id_material = " + Util.quotarStr(id_material) + "\n"
                + "    and ari.quantidade < "+quantidade+" and A.ID_ATAREGISTRO <> "+sqlAta;
        try {
            ResultSet rsAtaReservado = c.createStatement().executeQuery(sql);

            if (rsAtaReservado.next()) {
                valorCotaReservada = rsAtaReservado.getFloat("VALOR");

                float qtdAta = rsAtaReservado.getFloat("QUANTIDADE");
                float qtdUtilizada = rsAtaReservado.getFloat("QTD_UTILIZADA");

                if (qtdAta > qtdUtilizada) {
                    float vl_unitarioPorc = (float) (valor_unitario + ((valor_unitario / 100) * 5));
                    if(vl_unitarioPorc>=valorCotaReservada){    
                        existeVantagem = true;
                    }
                }

            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
        return existeVantagem;
    }

    private boolean verificaFundeb() {
        if(txtFicha.getSelectedIndex() == -1) {
            return false;
        } else {
            Connection c = acesso.getConexao();
        try {
            String sql
                    = "select ID_APLICACAO\n"
                    + "from CONTABIL_FICHA_DESPESA d\n"
                    + "where d.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND d.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and d.ID_FICHA = " + new Integer(((CampoValor) txtFicha.getSelectedItem()).getId());

            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                String recurso = rs.getString("ID_APLICACAO");
                if (recurso.startsWith("02260") || recurso.startsWith("02261")
                        || recurso.startsWith("02262") || recurso.startsWith("02263")
                        || recurso.startsWith("02264") || recurso.startsWith("02265")
                        || recurso.startsWith("05260") || recurso.startsWith("05261")
                        || recurso.startsWith("05262") || recurso.startsWith("05263")
                        || recurso.startsWith("05264") || recurso.startsWith("05265")) {
                    return true;
                }

            }
        } catch (NumberFormatException ex) {
            Util.erro("Falha ao validar Fundeb!", ex);
            return true;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar Fundeb!", ex);
            return true;
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
                Logger.getLogger(RCMSCad.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return false;
    }
}
    
    private void mostrarSiops(String ficha) {
        
        String sql = "select f.id_funcao \n" +
"from contabil_funcao sf \n" +
"inner join contabil_funcao f on f.id_regfuncao = sf.id_parente \n" +
"inner join contabil_programa p on p.id_regfuncao = sf.id_regfuncao\n" +
"inner join contabil_ficha_despesa fd on fd.id_exercicio = p.id_exercicio \n" +
"and fd.id_programa = p.id_programa \n" +
"and fd.id_regfuncao = p.id_regfuncao\n" +
"where fd.id_ficha = " + Util.quotarStr(ficha) + "\n" +
"and fd.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
"and fd.id_exercicio = " + id_exercicio;

        
        
        EddyDataSource.Query qry = null;
            qry = acesso.newQuery(sql);
            if(qry.next()) {
                if(qry.getString("ID_FUNCAO").equals("10")) {
                    lblSiops.setVisible(true);
                    comboSiops.setVisible(true);
                } else {
                    lblSiops.setVisible(false);
                    comboSiops.setVisible(false);
                }
        
    }
    }
    

    private int[] getSiopsFicha(String id_ficha) {
        
        String sql = "select cfs.id_siops from contabil_ficha_siops cfs\n" +
"inner join contabil_ficha_despesa cfd on cfd.id_ficha = cfs.id_ficha_despesa \n" +
"where cfd.id_ficha = " + Util.quotarStr(id_ficha) + "\n" +
"and cfd.id_orgao = " + Util.quotarStr(id_orgao) + "\n" +
"and cfd.id_exercicio = " + id_exercicio;
        
        EddyDataSource.Query qry = null;
            qry = acesso.newQuery(sql);
            int tam = qry.getRowCount();
            int i = 0;
            int [] blocos = new int[tam];
            while(qry.next()) {
                blocos[i] = qry.getInt("id_siops");
                i++;
            }
            return blocos;
    }
    

    private void preencherMascaraAta() {
        if(!txtAta.getText().isEmpty()) {
        if (txtAta.getText().length() > 8) {
            String ata = txtAta.getText();
            txtAta.setMask("#####/####");
            txtAta.setText(ata);
        } else {
            String ata = txtAta.getText().trim();
            txtAta.setMask("####/####");
            txtAta.setText(ata);
        }
        }
    }

    private void validaVencimentoAta() {
        if (!this.verificarVencimentoAta) {
            return;
        }

        String ata = Util.quotarStr(Util.desmascarar(txtAta.getMask(), txtAta.getText()).substring(0, 8));
        String orgao = Util.quotarStr(id_orgao);
        String sql = "SELECT DATEDIFF (DAY FROM CURRENT_TIMESTAMP TO (SELECT FIRST 1 TERMINO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = "
                + ata + " AND ID_ORGAO = " + orgao + ")) AS DIFERENCA FROM RDB$DATABASE";
        try {
            ResultSet rs = acesso.createStatement().executeQuery(sql);
            if (rs.next()) {
                int diferenca = rs.getInt("DIFERENCA");
                if (diferenca <= 120 && diferenca > 0) {
                    String dataTermino = "";
                    sql = "SELECT TERMINO FROM LICITACAO_ATAREGISTRO WHERE ID_ATAREGISTRO = "
                            + ata + " AND ID_ORGAO = " + orgao;
                    ResultSet rsd = acesso.createStatement().executeQuery(sql);
                    if (rsd.next()) {
                        dataTermino = rsd.getString("TERMINO");
                        vencimentoAta = dataTermino;
                    }
                    Util.mensagemInformacao("Ata vence em " + Util.parseSqlToBrDate(dataTermino)
                            + " favor encaminhar pedido para nova licitação");
                    toggleDialogEmail(false);

                } else {
                    toggleDialogEmail(true);
                }
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar vencimento da ata");
            ex.printStackTrace();
        }
    }

    private void toggleDialogEmail(boolean habilita) {
        btnSalvar.setEnabled(habilita);
        btnIncluir.setEnabled(habilita);
        btnDialogEmail.setVisible(!habilita); }

    private void preencherSiopsDinamico(int [] blocos) {
        comboSiops.removeAllItems();
        int i = 0; 
        if (blocos.length != 0) {
            comboSiops.addItem(null);
        while (i < blocos.length) {
            String sql = "select ID_SIOPS, DESCRICAO from CONTABIL_SIOPS where nivel > 0 \n" +
"and ID_EXERCICIO =  " + id_exercicio + "\n" + "and ID_SIOPS = " + blocos[i];
            EddyDataSource.Query qry = null;
            qry = acesso.newQuery(sql);
            System.out.println("SQL SIOPS: " + sql);
            while (qry.next()) {
                comboSiops.addItem(new CampoValor(qry.getString("DESCRICAO"), qry.getString("ID_SIOPS")));
            }
            i++;
            lblSiops.setVisible(true);
            comboSiops.setVisible(true);
        }
        } else {
            lblSiops.setVisible(false);
            comboSiops.setVisible(false);
            }
    }

    private void preencherSiops() {
        String sql = "select ID_SIOPS, DESCRICAO from CONTABIL_SIOPS where nivel > 0 and ID_EXERCICIO =  " + id_exercicio;
        Connection c = null;
        try {
            c = acesso.novaTransacao();
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                comboSiops.addItem(new CampoValor(rs.getString("DESCRICAO"), rs.getString("ID_SIOPS")));
            }
        } catch (SQLException ex) {
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }
        
    private void preencherFornecedorConvenio(){
            try{
            boolean jaAdcionado = false;
            for (Fornecedor f1 : fornecedores) {
                jaAdcionado = !f1.getCnpjCpf().trim().isEmpty();
                if(jaAdcionado){break;}
            }
            if(!jaAdcionado){
                String sql = "SELECT CPF_CNPJ FROM CONTABIL_CONVENIO_FICHA F\n"+
                             "INNER JOIN CONTABIL_CONVENIO C ON C.ID_CONVENIO = F.ID_CONVENIO \n"+
                             "WHERE F.ID_CONVENIO = ?\n"+
                             "AND F.ID_FICHA= ?\n"+
                             "AND F.ID_ORGAO = "+Util.quotarStr(id_orgao);
                             
                Connection c = acesso.getConexao();
                PreparedStatement s = c.prepareStatement(sql);
                s.setString(1, txtConvenio.getText().replaceAll("/",""));
                s.setString(2, txtCodFicha.getText());
                ResultSet rs = s.executeQuery();
                if(rs.next()){
                    sql = "SELECT ID_FORNECEDOR FROM FORNECEDOR WHERE CPF_CNPJ = "+Util.quotarStr(rs.getString("CPF_CNPJ"));
                    Statement s1 = c.createStatement();
                    ResultSet rs1 = s1.executeQuery(sql);
                    rs1.next();
                    Fornecedor f = adicionarFornecedor(true);
                    f.setId_fornecedor(rs1.getInt("ID_FORNECEDOR"));
                    f.setHabilitaBuscaForn(this.isDesabilitaPesquisaFornecedor());
                    pnlFornecedores.add(f);
                    f.setVisible(true);
                    pnlFornecedores.revalidate();
                    pnlFornecedores.repaint();
                }
            }
         }catch(SQLException ex){Util.erro("Erro ao pesquisar forncedor vinculado ao convênio.",ex);}
    }
    
}
