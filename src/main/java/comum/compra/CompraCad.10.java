package comum.compra;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.CampoValor;
import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class CompraCad extends ModeloCadastro {

    private class Valor extends eddydata.sql.Valor {

        private String despesa;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public Valor(Object valor, String descricao) {
            super(valor, descricao);
        }

        public Valor() {
            super();
        }
    }

    private TipoOperacao operacao;
    private Acesso acesso;
    public int id_compra;
    private boolean somenteLeitura = false;
    private boolean inserindoPrimeiroItem;
    private boolean temporario = false;
    private Color corDesabilitado = new Color(220, 220, 220);
    public String id_orgao;
    public int id_exercicio;
    private String login;
    public int id_estoque;
    private String usuario_alteracao = "";
    private eddydata.sql.CampoValor campoId_compra;
    private CampoValor campoId_exercicio;
    private CampoValor campoId_orgao;
    private CampoValor campoExcluida;
    private CampoValor campoOperador;
    private CampoValor campoReforco;
    private CampoValor campoSyririaProcesso;
    private String[] chaveItem = new String[]{"ID_ITEMCOMPRA"};
    private eddydata.modelo.tabela.EddyTableModel eddyModel;
    private JTable tblItem;
    private List<String[]> chaveValorItem = new ArrayList<String[]>();
    private ModeloTeclas modeloTeclas;
    private EddyTableModel.Row linhaEdicao;
    private Integer referenciaId;
    private JCheckBox chkReforco;
    private EddyFormattedTextField txtAta;
    private EddyFormattedTextField txtLicitacao;
    public JComboBox txtModalidade;
    public JTextField txtProcesso;

    public boolean verificarAtaCotaReservadaInsercao(String processo,
            String id_material, double quantidade, double valor_unitario,
            String ata) {

        Valor cv = (Valor) txtModalidade.getSelectedItem();
        int modalidade = Integer.parseInt(cv.getValor().toString());

        boolean temLotes = temLotes(processo, modalidade);

        Connection c = acesso.novaTransacao();

        boolean existeVantagem = false;

        String sqlQtdUtilizadaAta = "((SELECT COALESCE(SUM(CASE WHEN (CI.VL_UNITARIO < 0 or (ci.valor<0)) THEN CI.QUANTIDADE * -1 ELSE CI.QUANTIDADE END), 0) \n"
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
                + "          AND A.ID_ATAREGISTRO =  ari.id_ataregistro) "
                + "+ (SELECT DISTINCT(COALESCE((SELECT SUM(RI.QUANTIDADE) \n"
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

        String sql
                = " SELECT DISTINCT ARI.VALOR,ARI.QUANTIDADE, "
                + sqlQtdUtilizadaAta + " as  QTD_UTILIZADA"
                + "    FROM LICITACAO_PROCESSO LP \n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO A ON A.id_processo = lp.processo\n"
                + "        INNER JOIN LICITACAO_ATAREGISTRO_ITEM ARI ON A.ID_ATAREGISTRO = ARI.ID_ATAREGISTRO\n"
                + "            AND A.ID_ORGAO = ARI.ID_ORGAO\n"
                + "            AND A.ID_EXERCICIO = ARI.ID_EXERCICIO\n"
                + "        INNER JOIN LICITACAO_PROCESSO_ITEM LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO\n"
                + "            AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "            AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "            AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE\n"
                + "            AND LPI.ID_MATERIAL = ARI.ID_MATERIAL\n"
                + "            and lpi.quantidade = ari.quantidade\n"
                + "        LEFT JOIN ESTOQUE_MATERIAL M ON M.ID_MATERIAL = LPI.ID_MATERIAL \n"
                + "        INNER JOIN FORNECEDOR F ON a.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                + "            AND a.ID_ORGAO = F.ID_ORGAO "
                + "WHERE LP.PROCESSO = ?\n"
                + "    AND LP.ID_ORGAO = ?\n"
                + "    and lpi.id_material = ?\n"
                + "    and ari.quantidade < ?"
                + " and A.ID_ATAREGISTRO <> ?";

        try {
            PreparedStatement psAtaReservado = c.prepareStatement(sql);
            psAtaReservado.setString(1, processo);
            psAtaReservado.setString(2, id_orgao);
            psAtaReservado.setString(3, id_material);
            psAtaReservado.setDouble(4, quantidade);
            psAtaReservado.setString(5, ata);
            ResultSet rsAtaReservado = psAtaReservado.executeQuery();
            if (rsAtaReservado.next()) {
                valorCotaReservada = rsAtaReservado.getFloat("VALOR");
                float qtdAta = rsAtaReservado.getFloat("QUANTIDADE");
                float qtdUtilizada = rsAtaReservado.getFloat("QTD_UTILIZADA");
                if (qtdAta > qtdUtilizada) {
                    // valor unitário acrescido de 5%
                    float vl_unitarioPorc = (float) (valor_unitario + (valor_unitario / 100) * 5);
                    if (vl_unitarioPorc >= valorCotaReservada) {
                        existeVantagem = true;
                    }
                }
            }
        } catch (Exception ex) {
            Util.erro("Falha ao obter itens da licitação.", ex);
        }
        return existeVantagem;
    }

    public boolean verificarLicitacaoTaxa() {
        String idProcesso = txtProcesso.getText().trim();
        String sql = "select TIPO_LICITACAO \n"
                + "from LICITACAO_PROCESSO \n"
                + "where PROCESSO = " + Util.quotarStr(idProcesso) + "\n"
                + "and ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getInt(1) == 5) {
                return true;
            } else {
                return false;
            }

        }
        return false;
    }
    
    public boolean verificarLicitacaoTabelaDesconto() {
        String idProcesso = txtProcesso.getText().trim();
        String sql = "select TABELA_DESCONTO \n" +
                "from LICITACAO_PROCESSO \n" +
                "where PROCESSO = " + Util.quotarStr(idProcesso) +  "\n" +
                "and ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()) {
            if("S".equals(qry.getString(1)))
                return true;
            else
                return false;
        }
        return false;
    }

    public boolean verificarItemAtaTaxa() {
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String sql = "SELECT ID_MATERIAL FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                + "WHERE AI.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                + "AND AI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND AI.ID_MATERIAL IS NOT NULL";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return true;
        }
        return false;
    }

    public boolean permitirCadastroItem() {
        if (getOperacao() == eddydata.modelo.ModeloCadastro.TipoOperacao.insercao) {
            if (permitirSalvar()) {
                this.id_compra = gerarChaveTemporaria();
                String reforco = (chkReforco.isSelected() ? "S" : "N");
                campoReforco.setValor(reforco);
                campoId_compra.setValor(getId_compra());
                campoId_exercicio.setValor(id_exercicio);
                campoId_orgao.setValor(id_orgao);
                campoExcluida.setValor("N");
                campoOperador.setValor(login);
                campoSyririaProcesso.setValor("S");
                String sql = super.gerarSqlInsercao();
                if (acesso.executarUpdate(getTransacao(), sql) == 1) {
                    inserindoPrimeiroItem = false;
                    temporario = true;
                    operacao = eddydata.modelo.ModeloCadastro.TipoOperacao.alteracao;
                    super.setValor(new String[]{String.valueOf(getId_compra()),
                        String.valueOf(id_exercicio), Util.quotarStr(id_orgao)});
                    try {
                        getTransacao().commit();
                    } catch (SQLException ex) {
                        throw new RuntimeException(ex);
                    }
                    return true;
                } else {
                    Util.mensagemErro("Nenhum item inserido.");
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private StatusTabela inserirItem() {
        return inserirItem(false);
    }

    private StatusTabela inserirItem(boolean forcado) {
        if (!somenteLeitura) {
            if (!forcado && !permitirCadastroItem()) {
                return modeloTeclas.getStatusTabela();
            }

            linhaEdicao = eddyModel.addRow();

            int posicao = eddyModel.getRowIndex(linhaEdicao);
            for (int i = 0; i <= 5; i++) {
                linhaEdicao.getCell(i).setForeground(CorTabela.CorInsercao);
            }
            eddyModel.fireTableRowsInserted(posicao, posicao);
            tblItem.setRowSelectionInterval(posicao, posicao);
            tblItem.setEditingRow(posicao);
            linhaEdicao.getCell(6).setBackground(corDesabilitado);
            definirCamposEditaveisNaTabela();
            tblItem.setColumnSelectionInterval(0, 0);
            return StatusTabela.INSERCAO;
        } else {
            return modeloTeclas.getStatusTabela();
        }
    }

    private boolean verificaItemAta(Connection transacao) {
        String ata = Util.desmascarar(txtAta.getMask(), txtAta.getText()).trim();
        String processo = txtProcesso.getText().trim();
        String licitacao = Util.desmascarar(txtLicitacao.getMask(), txtLicitacao.getText());
        String material = Util.desmascarar("###.####",
                Util.extrairStr((eddyModel.getValueAt(eddyModel.getRowIndex(linhaEdicao), 1)))).trim();
        if (!"".equals(ata) && !"".equals(processo) && !"".equals(licitacao) && !"".equals(material)) {
            try {
                String sqlPorcesso
                        = "select LP.id_processo, LP.processo, LP.TABELA_DESCONTO,  LP.tipo_licitacao\n"
                        + " from licitacao_processo LP\n"
                        + " where LP.id_processo = " + Util.quotarStr(txtProcesso.getText())
                        + "\n or LP.processo = " + Util.quotarStr(txtProcesso.getText());
                final Connection c = acesso.novaTransacao();
                ResultSet rs = c.createStatement().executeQuery(sqlPorcesso);
                String idProcesso = null;
                boolean tabelaDesconto = false;
                if (rs.next() && rs.getString("TIPO_LICITACAO") != null && (Util.extrairInteiro(rs.getString("TIPO_LICITACAO")) == 5)) {
                    idProcesso = rs.getString("processo");
                    if (rs.getString("TABELA_DESCONTO") != null && rs.getString("TABELA_DESCONTO").equals("S")) {
                        tabelaDesconto = true;
                    }
                }
                if (tabelaDesconto) {
                    return false;
                } else {
                    String sql = "SELECT ID_ATAREGISTRO_ITEM FROM LICITACAO_ATAREGISTRO_ITEM AI \n"
                            + "WHERE AI.ID_ATAREGISTRO = " + Util.quotarStr(ata) + "\n"
                            + "AND AI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "AND AI.ID_MATERIAL = " + Util.quotarStr(material);
                    ResultSet qry = transacao.createStatement().executeQuery(sql);
                    return !qry.next();
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        } else {
            return false;
        }
    }

    private StatusTabela salvarItem(boolean importacao) {
        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        try {
            if (somenteLeitura || !permitirCadastroItem() || !podeSalvarItem(importacao)) {
                return modeloTeclas.getStatusTabela();
            }
            String sql = null;

            int id_itemcompra = Acesso.generatorFirebird(getTransacao(), "GEN_ID_ITEMCOMPRA");

            double quantidade = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(0).getData()));

            String material = Util.desmascarar("###.####",
                    Util.extrairStr(linhaEdicao.getCell(1).getData()));

            String id_estoque;
            if (material.length() == 0) {
                material = "NULL";
                id_estoque = "NULL";
            } else {
                material = Util.quotarStr(material);
                id_estoque = String.valueOf(getIdEstoque());
            }

            String unidade = Util.extrairStr(linhaEdicao.getCell(2).getData());
            String descricao = Util.extrairStr(linhaEdicao.getCell(3).getData());

            double unitario = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(4).getData()));

            double valor = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

            String referencia = referenciaId == null ? "NULL" : String.valueOf(referenciaId);
            String id_item = "";
            if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
                sql = "INSERT INTO COMPRA_ITEM (ID_ITEMCOMPRA, QUANTIDADE, ID_MATERIAL, UNIDADE, DESCRICAO, VL_UNITARIO, VALOR, ID_COMPRA, ID_EXERCICIO, ID_ORGAO, ID_REFERENCIA, ID_ESTOQUE) VALUES ("
                        + id_itemcompra + ", " + quantidade + ", " + material + ", "
                        + Util.quotarStr(unidade) + ", " + Util.quotarStr(descricao) + ", "
                        + unitario + ", " + valor + ", " + getId_compra() + ", " + id_exercicio + ", "
                        + Util.quotarStr(id_orgao) + ", " + referencia + ", " + id_estoque + ")";
                String[] chave = new String[chaveItem.length];
                chave[0] = String.valueOf(id_itemcompra);
                chaveValorItem.add(chave);
            } else if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String[] chave = chaveValorItem.get(idx_edicao);
                sql = "UPDATE COMPRA_ITEM SET ID_MATERIAL = " + material + ", QUANTIDADE = " + quantidade + ", VALOR = " + valor
                        + ", VL_UNITARIO = " + unitario + ", UNIDADE = " + Util.quotarStr(unidade) + ", DESCRICAO = " + Util.quotarStr(descricao)
                        + ", ID_ESTOQUE = " + id_estoque + ", ID_REFERENCIA = " + referencia
                        + " WHERE ID_ITEMCOMPRA = " + chave[0];
                id_item = chave[0];
            }

            int itensAfetados = acesso.executarUpdate(getTransacao(), sql);
            if (itensAfetados == 0) {
                Util.mensagemErro("Nenhum item inserido.");
                return modeloTeclas.getStatusTabela();
            } else if (itensAfetados > 1) {
                setRcmsSituacao("CONCRETIZADA");
                Util.mensagemErro("Múltiplos itens afetados.");
                return modeloTeclas.getStatusTabela();
            }
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                setRcmsSituacao("CONCRETIZADA");
            }
            exibirTotal();

            EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            linhaEdicao = null;

            Date dataServidor = new Date();
            String dataAtual = Util.parseSqlDate(dataServidor);
            if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
                String sql_alteracao = "select first 1 id_usuario from usuario_rotina where id = '<pk><ID_ITEMCOMPRA>"
                        + id_item + "</ID_ITEMCOMPRA></pk>' and horario >= " + dataAtual + " order by id_rotina desc";
                String id_usuario = "";
                ResultSet rs = getTransacao().createStatement().executeQuery(sql_alteracao);
                try {
                    if (rs.next()) {
                        id_usuario = rs.getString(1);
                    }
                } finally {
                    rs.getStatement().close();
                }
                if (!id_usuario.isEmpty()) {
                    String sql_usuario = "select login from usuario where id_usuario = " + id_usuario;
                    String usuario_login = "";

                    ResultSet rs_login = getTransacao().createStatement().executeQuery(sql_usuario);
                    try {
                        if (rs_login.next()) {
                            usuario_login = rs_login.getString(1);
                        }
                    } finally {
                        rs_login.getStatement().close();
                    }
                    if (login.equals(usuario_login)) {
                        usuario_alteracao = usuario_login;
                    }
                }
            }
            return StatusTabela.NAVEGACAO;
        } catch (Exception ex) {
            Util.erro("Falha ao salvar item.", ex);
            return null;
        }
    }
}
