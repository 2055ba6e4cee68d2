package comum.compra;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;
import comum.DlgBuscaPrecatorio;
import comum.DlgImprimirCompra;
import comum.cadastro.ConvenioCad;

import eddydata.modelo.ModeloCadastro;
import eddydata.sql.CampoValor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

import relatorio.RptOrdem;

/**
 * Form for one purchase order (COMPRA) of an organ and fiscal year; edits run inside the model's
 * transaction, and leaving through cancelar() rolls it back and then undoes the side effects that
 * were written outside it.
 */
public class CompraCad extends ModeloCadastro {

    private ModeloCadastro.TipoOperacao operacao;
    private Acesso acesso;
    private boolean iniciando = true; // controla a chamada de eventos enquanto
    // estiver iniciando
    public int id_compra;
    private boolean temporario = false;
    private int competencia;
    public String id_orgao;
    public int id_exercicio;    
    private String login;
    Boolean cadMEMPCA;
    private String rodape;
    private DlgBuscaPrecatorio.Precatorio precatorio;
    private boolean fichaPreenchida;
    private boolean utilizarCondPgto;
    private boolean modelo2OF;
    private boolean variasAssinaturas;
    private boolean entregaOf;
    private boolean prazoPgto; 
    /**
     * Ids of RCMS imported into this form; on cancel, every COMPRA row of these RCMS with a
     * negative ID_COMPRA is deleted for this organ and year.
     */
    List<Integer> rcms_restaurar = new ArrayList();
    /**
     * Original values of the items changed during an edit; cancelar() writes them back only when
     * the operation is alteracao.
     */
    private List<ItemOF> itensOF = new ArrayList();
    private CampoValor campoId_prazo_entrega;
    private CampoValor campoId_prazo_pgto;

    private class Valor extends eddydata.sql.Valor {
        private String despesa;

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public Valor(Object valor, String alias) {
            super(valor, alias);
        }

        public Valor() {
            super();
        }
    }
    public EddyLinkLabel lblPrazoEntr;
    public EddyLinkLabel lblPrazoPagto;
    private JLabel lblUltimousuario;
    private EddyFormattedTextField txtAta;
    private EddyNumericField txtCodFornecedor;
    private EddyFormattedTextField txtContrato;
    private EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    private EddyFormattedTextField txtLicitacao;
    private EddyNumericField txtNumero;
    private JLabel txtPrecatorio;
    public JTextField txtProcesso;
    private EddyNumericField txtRcms;
    private JComboBox txtSubelemento;

    private class ItemOF {

        private int idItemCompra;
        private double quantidade;
        private double vlUnitario;
        private double vlTotal;
        private String descricao;

        public int getIdItemCompra() {
            return idItemCompra;
        }

        public void setIdItemCompra(int idItemCompra) {
            this.idItemCompra = idItemCompra;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public double getVlUnitario() {
            return vlUnitario;
        }

        public void setVlUnitario(double vlUnitario) {
            this.vlUnitario = vlUnitario;
        }

        public double getVlTotal() {
            return vlTotal;
        }

        public void setVlTotal(double vlTotal) {
            this.vlTotal = vlTotal;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }
    }

    /**
     * The rollback comes first; then RCMS cleanup runs through executarSQL, outside the
     * transaction, and item reversal runs on the transaction and is committed on its own. A failed
     * rollback aborts everything, including fechar().
     */
    private void cancelar() {
        // desfaz a transação pendente
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // restaurando dados das RCMS importadas
        if (!rcms_restaurar.isEmpty()) {
            // A failure on one RCMS only shows a message, and the loop goes on with the next ids.
            for (Integer rcms : rcms_restaurar) {
               String sql = "DELETE FROM COMPRA " +
                            "WHERE ID_RCMS = " + rcms + " " +
                            "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " " +
                            "AND ID_EXERCICIO = " + id_exercicio + " " +
                            "AND ID_COMPRA < 0";
                if (!acesso.executarSQL(sql)) {
                    Util.mensagemErro("Erro ao restaurar dados da RCMS " +
                            "importada nº" + rcms);
                }
            }
        }
        // estorna os valores originais dos itens alterados
        if (!itensOF.isEmpty() && getOperacao().equals(TipoOperacao.alteracao)) {
            // Numbers are concatenated with Java's default formatting of doubles, so the SQL
            // receives dot decimals, for example 12.5.
            for (ItemOF item : itensOF) {
                String sql = "UPDATE COMPRA_ITEM SET " +
                             "DESCRICAO = " + Util.quotarStr(item.getDescricao()) + ",\n" +
                             "VL_UNITARIO = " + item.getVlUnitario() + ",\n" +
                             "VALOR = " + item.getVlTotal() + ",\n" +
                             "QUANTIDADE = " + item.getQuantidade() + "\n" +
                             "WHERE ID_ITEMCOMPRA = " + item.getIdItemCompra();
                acesso.executarUpdate(getTransacao(), sql);
            }
            // A failed commit is only reported; the form still closes afterwards.
            try {
                getTransacao().commit();
            } catch (SQLException ex) {
                Util.mensagemErro("Erro ao estornar informações dos itens alterados");
                ex.printStackTrace();
            }
        }
        fechar();
    }

    /**
     * Returns the ID_RECURSO of the selected ficha, or null when no ficha is chosen or no row
     * matches. The combo items must be the inner Valor type, otherwise the cast fails.
     */
    private String getIdRecurso() {
        try {
            Valor cv = (Valor) txtFicha.getSelectedItem();
            if (cv == null) return null;
            String id_ficha = cv.getValor().toString();
            String sql = "SELECT ID_RECURSO " +
                         "FROM CONTABIL_FICHA_DESPESA " +
                         "WHERE ID_FICHA = " + id_ficha + " " +
                         "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "" +
                         "AND ID_EXERCICIO = " + id_exercicio;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) return null;
                return rs.getString(1);
            } finally {
                // Closing the statement also closes the result set opened on it.
                rs.getStatement().close();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * After a new convenio is registered, its first key is shown with the characters ' and /
     * stripped; a null key, as on cancel, leaves the field unchanged.
     */
    private void novoConvenio() {
        // chamada ao formulário de cadastro de novo convênio
        ConvenioCad.Callback callback = new ConvenioCad.Callback() {

            @Override
            public void acao(String[] chaveNovoRegistro) {
                if (chaveNovoRegistro != null) {
                    txtConvenio.setText(Util.desmascarar("'/", chaveNovoRegistro[0]));
                }
            }
        };
        comum.Funcao.cadastrarConvenio(acesso, id_orgao, callback, getIdRecurso(),
                competencia, id_exercicio);
    }

    /**
     * An empty contract clears the field name, which keeps the field out of the persisted columns;
     * a filled one binds it to ID_CONTRATO.
     */
    @Override
    public void antesInserir() {
        String id_contrato = txtContrato.getText();
        if (id_contrato.length() != 0) {
            txtContrato.setName("ID_CONTRATO");
        } else {
            txtContrato.setName(null);
        }
    }

    @Override
    public void antesAlterar() {
        antesInserir();
    }

    private void imprimirCompra() {
        String sql = DlgImprimirCompra.sql;
        // Filters the shared report query down to this single purchase, with items ordered by
        // description.
        sql += "\nWHERE C.ID_COMPRA = " + getId_compra() + " " +
                "AND C.ID_EXERCICIO = " + id_exercicio + " " +
                "AND C.ID_ORGAO = " + Util.quotarStr(id_orgao);
        sql += "\nORDER BY IC.DESCRICAO";
        // chamada do relatório da compra
        RptOrdem rpt = new RptOrdem(acesso, false, sql,
                id_exercicio, id_orgao, login, rodape,
                getTopLevelAncestor(), utilizarCondPgto,
                false, modelo2OF, prazoPgto, variasAssinaturas, entregaOf,
                cadMEMPCA);
        rpt.setExibirProgresso(false);
        rpt.exibirRelatorio();
    }

    /**
     * Loads an existing record: the first key value is the purchase id, so this always switches to
     * alteracao. A temporary record keeps the number already shown.
     */
    @Override
    public void preencherCampos(boolean travarRegistro) {
        if (!temporario) {
            txtNumero.setText(super.getValor()[0]);
        }
        id_compra = Integer.parseInt(super.getValor()[0]);
        operacao = TipoOperacao.alteracao;

        // Set false before the handlers below run, so they are not treated as startup events.
        iniciando = false;
        txtSubelemento.removeAllItems();
        // ID_SUBELEMENTO is read through a temporary internal field because the combo is filled by
        // hand: it is emptied here and the stored value is selected after the base fill. The field
        // is removed again so it is not saved.
        CampoValor tmp = super.addCampoInterno("ID_SUBELEMENTO", Types.INTEGER, null);        
        // preenchendo os campos
        super.preencherCampos(travarRegistro);
        if (tmp.getValor() != null) {
            selecionarItemCombo(txtSubelemento, tmp.getValor().toString());
        }
        super.removerCampoInterno(tmp);
        // Records whether the loaded record already had a ficha selected.
        fichaPreenchida = txtFicha.getSelectedIndex() != -1;
        // The handlers are called with null events to refresh the dependent fields; the totals
        // depend on the items, so the item table has to be loaded before discount, IPI and total.
        txtCodFornecedorFocusLost(null);
        txtSubelementoActionPerformed(null);
        existeRcms();
        selecionarChecks();
        preencherUltimoUsuario();
        txtRcms.setEditable(false);

        preencherTabelaItem();
        txtDescontoFocusLost(null);
        txtIpiFocusLost(null);
        exibirTotal();
        preencherPrecatorio();
        preencherPrazo();
    }

    private void preencherUltimoUsuario() {
        String sql = "select ULTIMO_USUARIO FROM COMPRA "
                + " where ID_COMPRA = " + id_compra + " and ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and id_exercicio = " + id_exercicio;
        String ultimo_usuario = acesso.getPrimeiroValorStr(getTransacao(), sql);
        // With no last user, the label keeps its previous text.
        if (ultimo_usuario == null) {
            ultimo_usuario = "";
        } else {
            lblUltimousuario.setText("Última modificação feita por: " + ultimo_usuario);
        }
    }

    private void preencherPrazo() {
        // The entrega prazo is shown as "id - description", or "Sem descrição" when no row exists
        // for this organ.
        if (campoId_prazo_entrega.getValor() != null) {
            String sql = "select ID_PRAZO || ' - ' || DESCRICAO from CONTABIL_CONTRATO_PRAZO "
                    + "where ID_PRAZO = " + campoId_prazo_entrega.getValor() + " and ID_ORGAO = "
                    + Util.quotarStr(id_orgao);
            String descricao = acesso.getPrimeiroValorStr(getTransacao(), sql);
            if (descricao == null) {
                descricao = "Sem descrição";
            }
            lblPrazoEntr.setText(descricao);
        } else {
            lblPrazoEntr.setText("Alterar Prazo de Entrega");
        }
        if (campoId_prazo_pgto.getValor() != null) {
            lblPrazoPagto.setText(campoId_prazo_pgto.getValor() + " Dias após a entrega");
        } else {
            lblPrazoPagto.setText("Alterar Prazo de Pagamento");
        }
    }

    /**
     * Lists every penalty that is still valid on the order date and blocks empenho, grouped under
     * a header per supplier, then alerts once. Returns true only if something was shown. A
     * non-numeric supplier code throws NumberFormatException; it is not caught.
     */
    private boolean isFornecedorPenalizado() {
        try {
            Connection c = getTransacao();
            int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText());
            boolean out = false;
            String sql = "SELECT P.MOTIVO, F.NOME, F.ID_FORNECEDOR \n"
                    + "FROM FORNECEDOR F \n"
                    + "    INNER JOIN FORNECEDOR_PENALIDADE P on P.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "        AND P.ID_ORGAO = F.ID_ORGAO \n"
                    + "WHERE F.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "    AND P.DT_VENCIMENTO >= " + Util.parseSqlDate(txtData.getText()) + "\n"
                    + "    AND F.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND P.BLOQUEIO_EMPENHO = 'S' \n"
                    + "ORDER BY 3, 2";
            StringBuilder sb = new StringBuilder();
            Integer last = null;
            ResultSet rs = c.createStatement().executeQuery(sql);
            while (rs.next()) {
                int id = rs.getInt(3);
                String nome = rs.getString(2);
                String motivo = rs.getString(1);
                // se o fornecedor mudou, incluir novo cabeçalho
                if (last == null || !last.equals(id)) {
                    sb.append("* ").append(id).append(" - ")
                            .append(nome).append(":\n");
                    last = id;
                }
                sb.append("    - ").append(motivo).append("\n");
            }
            // se houver informações, exibir
            if (sb.length() != 0) {
                out = true;
                Util.mensagemAlerta("O(s) fornecedor(es) abaixo está(ão) " +
                        "penalizado(s):\n\n" + sb);
            }
            return out;
        } catch (SQLException ex) {
            Util.erro("Falha ao validar penalidades dos fornecedores.", ex);
            return false;
        }
    }

    // Verifica se o fornecedor da OF possui penalidade vigente na data, exibindo um alerta
    private boolean verificaPenalidadesDoFornecedor() {
        // A penalty counts when DT_INICIO <= date < DT_VENCIMENTO. Only the first row is reported.
        String sql = "SELECT TIPO_PENALIDADE, MOTIVO, DT_VENCIMENTO \n"
                + "FROM FORNECEDOR_PENALIDADE \n"
                + "WHERE ID_FORNECEDOR = " + Util.extrairInteiro(txtCodFornecedor.getText()) + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND DT_VENCIMENTO > " + Util.parseSqlDate(Util.parseBrStrToDate(txtData.getText().trim())) + "\n"
                + "    AND DT_INICIO <= " + Util.parseSqlDate(Util.parseBrStrToDate(txtData.getText().trim()));
        EddyDataSource.Query qry = acesso.newQuery(sql);                    
        if (qry.next()) {
            Util.mensagemAlerta("O fornecedor da OF possui uma penalidade cadastrada.\n" +
                    qry.getString("TIPO_PENALIDADE") + "\n" +
                    "Motivo: " + qry.getString("MOTIVO") + "\n" +
                    "Vencimento: " + Util.parseSqlToBrDate(qry.getString("DT_VENCIMENTO")));
            return true;
        }
        return false;
    }

    /**
     * A precatorio applies to elemento 91 unless the subelemento is 99.
     */
    private boolean isPrecatorio() {
        String elemento = getElementoDaFicha();
        if (elemento.equals("91")) {
            return !getSubelemento().equals("99");
        }
        return false;
    }

    private void exibirPrecatorio() {
        if (precatorio == null) {
            txtPrecatorio.setText("");
        } else {
            String sql = "select NUM_ACAO, NUM_PRECATORIO, HISTORICO from CONTABIL_PRECATORIO "
                    + "where NUM_ACAO = " + Util.quotarStr(precatorio.num_acao) + " and "
                    + "NUM_PRECATORIO = " + Util.quotarStr(precatorio.num_precatorio) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
            Vector<Object[]> v = acesso.getVector(sql);
            if (!v.isEmpty()) {
                txtPrecatorio.setText(
                        "Precatório: " + v.get(0)[0] + ", " + v.get(0)[1] + " - " + v.get(0)[2]);
            } else {
                txtPrecatorio.setText("");
            }
        }
    }

    /**
     * Returns true only for an existing ata that is not inactive. An inactive ata also clears the
     * ata, processo and licitacao fields; an unknown ata returns false with no message.
     */
    private boolean isAtaInativada() {
        String id_ata = Util.desmascarar(txtAta.getMask(), txtAta.getText());
        String sql = "SELECT INATIVA FROM LICITACAO_ATAREGISTRO "
                + "WHERE ID_ATAREGISTRO = "
                + Util.quotarStr(id_ata) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            if (qry.getInt(1) == 1) {
                Util.mensagemAlerta(
                        "Ata " + txtAta.getText() + " inativada!");
                txtAta.setText("");
                txtProcesso.setText("");
                txtLicitacao.setText("");
                return false;
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the client's current date, not the order date, and checks BLOQUEIO_RCMS (column index
     * 5) of the first penalty row only; any other value returns false.
     */
    public boolean getFornecedorPenalidade(Connection transacao, String id_orgao, int id_fornecedor) {
        Date dataServidor = new Date();
        String dataAtual = Util.parseSqlDate(dataServidor);
        String sql = "SELECT ID_PENALIDADE, MOTIVO, TIPO_PENALIDADE, DT_INICIO, DT_VENCIMENTO, \n"
                + "BLOQUEIO_RCMS, BLOQUEIO_EMPENHO, BLOQUEIO_PAGAMENTO, IMPEDIDO_CONTRATAR \n"
                + "FROM FORNECEDOR_PENALIDADE \n"
                + "WHERE ID_FORNECEDOR = " + id_fornecedor + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "AND DT_INICIO <= " + dataAtual + "\n"
                + "AND DT_VENCIMENTO >= " + dataAtual;
        Vector v = acesso.getMatrizPura(sql);
        if (!v.isEmpty()) {
            // coluna BLOQUEIO_RCMS
            String valor = Util.extrairStr(((Object[]) v.get(0))[5]);
            if (valor.equals("S")) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sets the situation of the RCMS linked to this purchase and commits the whole transaction
     * immediately, including any other pending changes.
     */
    private void setRcmsSituacao(String situacao) {
        String sql = "UPDATE RCMS SET SITUACAO = " + Util.quotarStr(situacao)
                + "WHERE ID_RCMS = (SELECT C.ID_RCMS FROM COMPRA C "
                + "                 WHERE C.ID_COMPRA = " + getId_compra() + ""
                + "                 AND ID_EXERCICIO = " + id_exercicio + ""
                + "                 AND ID_ORGAO = " + Util.quotarStr(id_orgao) + ")"
                + "\nAND ID_EXERCICIO = " + id_exercicio + " AND ID_ORGAO = "
                + Util.quotarStr(id_orgao);
        try {
            acesso.executarUpdate(getTransacao(), sql);
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    private String ultimaData = null;
    private int ultimaFicha;
}
