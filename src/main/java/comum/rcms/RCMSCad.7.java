package comum.rcms;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.Conjunto;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro
{

    public Acesso acesso;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    private Integer id_rcms = null;
    String id_orgao;
    private String id_unidade;
    int id_exercicio;
    private boolean bloqueado;
    public boolean administrador;
    private boolean dataServidor;
    private boolean edicaoSomente;
    private ArrayList<String> vplacas = new ArrayList<String>();
    private boolean bloquearPrazo;
    public int id_modalidade = 0;
    private boolean exigirDadosResponsavelCotacao;
    private String nome_responsavel_cotacao;
    private String cpf_responsavel_cotacao;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkAguardandoGabinete;
    private JCheckBox chkAutorizado;
    private JCheckBox chkBloqueadoCompra;
    private JCheckBox chkCompraDireta;
    private JCheckBox chkCotacao;
    public JCheckBox chkCotacaoProcesso;
    private JCheckBox chkEncaminhadoGabinete;
    private JCheckBox chkImpressaoAutorizada;
    private JCheckBox chkMemorialDescritivo;
    private JCheckBox chkObra;
    private JCheckBox chkReforco;
    public JCheckBox chkServico;
    public EddyFormattedTextField txtAta;
    public EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    public EddyFormattedTextField txtLicitacao;
    private JComboBox txtModalidade;
    private JComboBox txtPlaca;
    private JComboBox txtPrazo;
    public JTextField txtProcesso;

    /** Verifica se a licitação corresponde ao processo, caso defina ambos.
     *
     * @return Se possui correspondência.
     */
    private boolean verificarLicitacao()
    {

        String idAtaDigitada = Util.desmascarar(txtAta.getMask(),  txtAta.getText()).trim();


        String idProcesso = txtProcesso.getText().trim();

        String idLicitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());

        // All three empty is accepted. Otherwise processo and licitação are both required, and a
        // missing one fails without a message. An ata typed alone therefore fails.
        if (idProcesso.trim().length() == 0 && idLicitacao.trim().length() == 0 && idAtaDigitada.length() == 0) {
            return true;
        } else if(idProcesso.trim().length() == 0){
            return false;
        } else if(idLicitacao.trim().length() == 0){
            return false;
        } else{
            String sql = "select ID_PROCESSO \n"
                          + "from LICITACAO_PROCESSO \n"
                          + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                          + "and ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                          + "and ID_PROCESSO = " + Util.quotarStr(idLicitacao);

            EddyDataSource.Query qry;

            qry = acesso.newQuery(sql);
            // Any row matching processo, órgão and licitação counts as a match.
            if (qry.next()) {
                return true;
            } else {
                Util.mensagemAlerta("A licitação não pertence ao processo informado!");
                return false;
            }
        }
    }

    /** Verifica se o processo informado é do tipo de licitação 5.
     *
     * @return Se o tipo da licitação do processo é 5.
     */
    public boolean verificarLicitacaoTaxa()
    {
        String idProcesso = txtProcesso.getText().trim();

        String sql = "select TIPO_LICITACAO \n"
                      + "from LICITACAO_PROCESSO \n"
                      + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                      + "and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry;

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            // Only type 5 counts. A missing process also gives false.
            if(qry.getInt(1) == 5){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /** Verifica se o processo informado usa tabela de desconto.
     *
     * @return Se o processo usa tabela de desconto.
     */
    public boolean verificarLicitacaoTabelaDesconto()
    {
        String idProcesso = txtProcesso.getText().trim();

        String sql = "select TABELA_DESCONTO \n"
                      + "from LICITACAO_PROCESSO \n"
                      + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                      + "and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry;

        qry = acesso.newQuery(sql);
        if (qry.next()) {
            // Only "S" counts. Null or any other value gives false.
            if("S".equals(qry.getString(1))){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /** Verifica se a ata possui ítens com material informado.
     *
     * @return Se possui algum ítem com material.
     */
    public boolean verificarItemAtaTaxa()
    {
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();

        String sql = "SELECT ID_MATERIAL FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                    + "WHERE AI.ID_ATAREGISTRO = "+ Util.quotarStr(ata) + "\n"
                    + "AND AI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "AND AI.ID_MATERIAL IS NOT NULL";

        EddyDataSource.Query qry;

        qry = acesso.newQuery(sql);
        // One item with a material is enough.
        if (qry.next()) {
           return true;
        }else {
            return false;
        }
    }

    @Override
    protected CampoValor[] camposExtrasSalvar()
    {

        // Fixed 20-slot array. Each index maps to one column, so a new field needs a larger array
        // and a free index. Slot 15 (SITUACAO) is set only on insertion when OBRA is unchecked;
        // otherwise it stays null.
        CampoValor[] out = new CampoValor[20];
        String reforco = chkReforco.isSelected() ? "S" : "N";
        out[0] = new CampoValor(reforco, "REFORCO");

        String autorizado = chkAutorizado.isSelected() ? "S" : "N";
        out[1] = new CampoValor(autorizado, "AUTORIZADO_COMPRA");

        String adianta = chkAdiantamento.isSelected() ? "S" : "N";
        out[2] = new CampoValor(adianta, "ADIANTAMENTO");
        String servico = chkServico.isSelected() ? "S" : "N";
        out[3] = new CampoValor(servico, "SERVICO");
        // When bloquearPrazo is set, PRAZO is saved as null whatever is selected.
        out[4] = new CampoValor(!bloquearPrazo ? txtPrazo.getSelectedItem().toString() : null, "PRAZO");
        // When editing a saved RCMS whose prazo selection is not a CampoValor, ID_PRAZO is cleared
        // with a direct update before the returned fields are saved.
        if (!(txtPrazo.getSelectedItem() instanceof CampoValor) && !isInsercao()) {
            String sql = "update RCMS set ID_PRAZO = null where ID_RCMS = " + getId_rcms() + " and " +
                    "ID_EXERCICIO = " + id_exercicio + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            acesso.executarSQL(sql);
        }

        out[5] = new CampoValor(bloqueado?"S":"N", "BLOQUEADO");
        // Each plate is followed by ';', so ["ABC1234", "XYZ9876"] becomes "ABC1234;XYZ9876;". An
        // empty list saves "".
        StringBuilder sb = new StringBuilder();
        for (String placa : vplacas) {
            sb.append(placa).append(";");
        }
        out[6] = new CampoValor(sb.toString(), "PLACA_VEICULO");
        String cotacao = chkCotacao.isSelected() ? "S" : "N";
        out[7] = new CampoValor(cotacao, "COTACAO");
        String licitacao = chkMemorialDescritivo.isSelected() ? "S" : "N";
        out[8] = new CampoValor(licitacao, "RCMS_LICITACAO");
        String compra_direta = chkCompraDireta.isSelected() ? "S" : "N";
        out[9] = new CampoValor(compra_direta, "COMPRA_DIRETA");
        String bloqueado_compra = chkBloqueadoCompra.isSelected() ? "S" : "N";
        out[10] = new CampoValor(bloqueado_compra, "BLOQUEADO_COMPRA");
        String aguardando_aut_gabinete = chkAguardandoGabinete.isSelected() ? "S" : "N";
        out[11] = new CampoValor(aguardando_aut_gabinete, "AGUARDANDO_AUT_GABINETE");
        String cotacao_processo = chkCotacaoProcesso.isSelected() ? "S" : "N";
        out[12] = new CampoValor(cotacao_processo, "COTACAO_PROCESSO");
        String encaminhado_gabinete = chkEncaminhadoGabinete.isSelected() ? "S" : "N";
        out[13] = new CampoValor(encaminhado_gabinete, "ENCAMINHADO_GABINETE");
        String obra = chkObra.isSelected() ? "S" : "N";
        out[14] = new CampoValor(obra, "OBRA");
        if( isInsercao()){
            String situacao="";
            if(chkObra.isSelected()){
                situacao = "OBRA";
            }else{
                situacao = "NÃO CONCRETIZADA";
                out[15] = new CampoValor(situacao, "SITUACAO");
            }
        }
        out[16] = new CampoValor(nome_responsavel_cotacao, "NOME_RESPONSAVEL_COT");
        // A null CPF is saved as an empty string. Otherwise the ###.###.###-## mask is removed
        // first.
        out[17] = new CampoValor(cpf_responsavel_cotacao == null ? "" : Util.desmascarar("###.###.###-##", cpf_responsavel_cotacao), "CPF_RESPONSAVEL_COT");
        // "S" only when cotação data is required, none of contrato, licitação, ata or processo is
        // filled, and the RCMS has cotações. possuiCotacoes() runs only when the earlier
        // conditions hold.
        String relatorio_cotacao = (exigirDadosResponsavelCotacao
                                        && (Util.desmascarar(txtContrato.getMask(), txtContrato.getText()).trim().isEmpty()
                                            && Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText()).trim().isEmpty()
                                            && Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim().isEmpty()
                                            && txtProcesso.getText().trim().isEmpty())
                                        && possuiCotacoes()) ? "S" : "N" ;
        out[18] = new CampoValor(relatorio_cotacao, "RELATORIO_COTACAO");
        String impressao_autorizada = chkImpressaoAutorizada.isSelected() ? "S" : "N";
        out[19] = new CampoValor(impressao_autorizada, "AUTORIZADA_IMPRESSAO");
        return out;
    }

    private boolean isDataValida()
    {
        // Administrators and RCMS with cotação de processo skip the date checks.
        if ( !administrador && !chkCotacaoProcesso.isSelected()) { // Somente um administrador pode por uma data qualquer em uma RCMS.
            Date horarioServidor = eddydata.sql.Funcao.getHorarioServidor(acesso);
            Date data = Util.parseBrStrToDate(txtData.getText());

            int anoServ = Util.getAno(horarioServidor);
            int ano = Util.getAno(data);
            int mesServ = Util.getMes(horarioServidor);
            int mes = Util.getMes(data);

            // Both checks run only when dataServidor is set. The month is compared on its own, so
            // the year check must come first to reject a matching month in another year.
            if (dataServidor && anoServ != ano) { // O ano deve ser o do servidor.
                Util.mensagemAlerta("O ano deve ser obrigatoriamente " + anoServ + ".");
                return false;
            }



            if (mesServ != mes && !administrador && dataServidor) {
                Util.mensagemAlerta("O mês deve ser obrigatoriamente "
                        + Util.getNomeMes((byte) mesServ) + ".");
                return false;
            }
        } return true;

    }

    /** Informa se a ficha contábil selecionada está vinculada à um convênio ou não.
     *
     * @return Se está vinculado.
     */
    private boolean isFichaConvenio()
    {
        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();
        // Expects a selected CampoValor with a numeric id. No selection or a non-numeric id raises
        // an exception.
        int id_ficha = Integer.parseInt(cv.getId());

        String sql = "select CONVENIO from CONTABIL_FICHA_DESPESA where ID_FICHA = " + id_ficha + " and " + "ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;

        String convenio = acesso.getPrimeiroValorStr(acesso.getConexao(), sql);

        // Only "S" marks a convênio. A null result gives false.
        return convenio != null && convenio.equals("S");
    }

    /** Verifica se a licitação é de uma modalidade que exige licitação.
     *
     * @return Se é obrigatória.
     */
    private boolean exigirModalidade()
    {
        CampoValor cv = (CampoValor) txtModalidade.getSelectedItem();

        // Caso seja null eh pq ainda n foi setada.
        if (cv == null || cv.getId() == null) {
            return false;
        }

        // This local shadows the id_modalidade field. The field is not changed here.
        int id_modalidade = Integer.parseInt(cv.getId());

        return comum.Funcao.modalidadeExigeLicitacao(acesso.getConexao(), id_modalidade);
    }

    private boolean isModalidadeContrato() {
        Object modalidade = txtModalidade.getSelectedItem();
        // No modalidade selected means no contract is required.
        if (modalidade != null) {
            CampoValor cv = (CampoValor) modalidade;
            int id_modalidade = Integer.parseInt(cv.getId());
            return comum.Funcao.modalidadeExigeContrato(acesso.getConexao(), id_modalidade);
        } else {
            return false;
        }
    }

    /** Verifica se a licitação pertence à modalidade e se existe.
     * @return Se existe e consta na modalidade informada.
     */
    private boolean isLicitacaoExiste()
    {
        String id_processo = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        // Assumes a modalidade is selected. A null selection raises an exception.
        String id_modalidade = ((CampoValor) txtModalidade.getSelectedItem()).getId();

        String sql = "select count(*) from LICITACAO_PROCESSO where ID_PROCESSO = " + Util.quotarStr(id_processo) + " and ID_MODALIDADE = " + id_modalidade + " and ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        // count(*) always returns exactly one row, so next() is not checked.
        qry.next();

        return qry.getInt(1) != 0;
    }

    /** Verifica se há filiais de um mesmo fornecedor na mesma RCMS.
     *
     * @return Se não há filiais na mesma RCMS.
     */
    private boolean fornecedoresSemFiliaisNaMesmaRcms()
    {
        try {
            Connection c = acesso.getConexao();
            Conjunto conjunto = new Conjunto();
            boolean out = true;

            // Cria conjunto para verificar se há fornecedores com mais de um código (granularidade como a empresa) em uma RCMS.
            for (Fornecedor f : fornecedores) {
                conjunto.addElemento(""+f.getId_fornecedor());
            }

            if (conjunto.size() != 0) {
                // The first 8 digits of a CNPJ identify the company, so two suppliers with the
                // same root are filiais. Only pessoa jurídica (ID_TIPO 1) is grouped. For example,
                // two suppliers whose CNPJs start 12345678 give a count of 2.
                String sql = "select count(1), substring(CPF_CNPJ from 1 for 8) as CNPJ from FORNECEDOR F\n"
                        + "where F.ID_TIPO = 1 /* pessoa jurídica */ and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "and F.ID_FORNECEDOR in " + conjunto + "\n"
                        + "group by substring(CPF_CNPJ from 1 for 8)";

                ResultSet rs = c.createStatement().executeQuery(sql);

                while (rs.next()) {
                    // Keeps reading after a hit, so the alert can show once for each company with
                    // filiais.
                    if (rs.getInt(1) > 1) {
                        Util.mensagemAlerta("Há filiais na mesma RCMS!");
                        out = false;
                    }
                }
                rs.getStatement().close();

            }
            // Any filial found revokes purchase authorization through inconsistencia.
            if (!out)
                inconsistenciaFornecedores(c);

            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar fornecedores.", ex);
        }

        // A database failure is treated the same as finding filiais.
        return false;
    }

    /** Verifica se existe algum fornecedor penalizado cuja penalidade é de bloqueio de empenho
     *
     * @return Se há inconsistência ou não entre a rcms e o fornecedor.
     */
    private boolean algumFornecedorPenalizado()
    {
        try {
            Connection c = acesso.getConexao();
            Conjunto conjunto = new Conjunto();
            boolean out = false;

            // Cria conjunto com os fornecedores da RCMS.
            for (Fornecedor f : fornecedores) {
                conjunto.addElemento(""+f.getId_fornecedor());
            }

            // With no suppliers there is nothing to check, and no query runs.
            if (conjunto.size() == 0)
                return false;

            // Only penalties that block empenho and are still in force on the RCMS date are
            // listed. Ordering by supplier id keeps each supplier's motivos together for the
            // grouping below.
            String sql = "select P.MOTIVO, F.NOME, F.ID_FORNECEDOR from FORNECEDOR F\n"
                       + "inner join FORNECEDOR_PENALIDADE P on P.ID_FORNECEDOR = F.ID_FORNECEDOR and \tP.ID_ORGAO = F.ID_ORGAO\n"
                       + "where F.ID_FORNECEDOR in "+conjunto+" and P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText()) + " and F.ID_ORGAO = " + Util.quotarStr(id_orgao) + " and P.BLOQUEIO_EMPENHO = 'S'\n"
                       + "order by 3, 2";

            StringBuilder sb = new StringBuilder();
            Integer last = null;
            ResultSet rs = c.createStatement().executeQuery(sql);

            while (rs.next()) {
                int id = rs.getInt(3);
                String nome = rs.getString(2);
                String motivo = rs.getString(1);

                // The supplier header is written once, when the id changes. This works only
                // because rows are ordered by id.
                if (last == null || !last.equals(id)) {
                    sb.append("* ").append(id).append(" - ").append(nome).append(":\n");
                    last = id;
                }

                sb.append("    - ").append(motivo).append("\n");
            } rs.getStatement().close();

            // Any listed penalty makes the result true and revokes authorization.
            if (sb.length() != 0) {
                out = true;
                Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) penalizado(s):\n\n" + sb);
            }

            if (out)
                inconsistenciaFornecedores(c);

            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar penalidades dos fornecedores.", ex);
        }

        // A database failure returns false here, that is, no supplier counts as penalized.
        return false;
    }

    private void inconsistencia(Connection c) throws SQLException
    {
        // In edicaoSomente mode nothing is changed, neither the database nor the checkbox.
        if (!edicaoSomente) {
            // A new RCMS has no row yet, so only the checkbox is cleared. A saved RCMS is updated
            // and committed at once, independent of the form's own save.
            if (!isInsercao()) {
                String sql = "update RCMS set AUTORIZADO_COMPRA = 'N' where ID_RCMS = " + id_rcms + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + id_exercicio;

                Statement s = c.createStatement();

                try {
                    s.executeUpdate(sql);
                    c.commit();
                } finally {
                    s.close();
                }
            }

            chkAutorizado.setSelected(false);
        }
    }

    private void inconsistenciaFornecedores(Connection c) throws SQLException
    {
        inconsistencia(c);
        // The alert is shown even in edicaoSomente mode, when authorization is left as is.
        Util.mensagemAlerta("A RCMS não será autorizada para compra enquanto houver inconsistência(s) no(s) fornecedore(s).");
    }

    private void preencherVeiculos()
    {
        String sql = "select V.PLACA, V.NOME from FROTA_VEICULO V\n"
                   + "inner join FROTA_VEICULO_SETOR S on S.ID_VEICULO_SETOR = V.ID_SETOR\n"
                   + "left join CONTABIL_UNIDADE U on U.ID_UNIDADE_FROTA = S.ID_UNIDADE\n"
                   + "where V.ID_ORGAO = " + Util.quotarStr(id_orgao);

        // Filters by unit only when one is set. Otherwise every vehicle of the órgão is listed.
        if(id_unidade != null && !id_unidade.isEmpty()) {
            sql += " and U.ID_UNIDADE = "+Util.quotarStr(id_unidade);
        }

        sql += "\norder by V.PLACA";
        Vector v = acesso.getVector(sql);

        txtPlaca.removeAllItems();
        // The empty first entry allows choosing no plate.
        txtPlaca.addItem("");

        for (Object[] row : (Vector<Object[]>)v) {
            // Each entry is shown as "PLACA - NOME".
            txtPlaca.addItem(row[0] + " - " + row[1]);
        }
    }

}
