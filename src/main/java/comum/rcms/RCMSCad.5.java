package comum.rcms;

import componente.Acesso;
import componente.Callback;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;

import eddydata.modelo.ModeloCadastro;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class RCMSCad extends ModeloCadastro {

    public Acesso acesso;
    private String[] chaveRcms;
    private List<Fornecedor> fornecedores = new LinkedList<Fornecedor>();
    private Callback callback;
    String id_orgao;
    private String id_unidade;
    int id_exercicio;
    boolean usarFichaDespesa;
    private boolean bloqueado;
    public String id_usuario;
    private Set<String> subelementoServico = new HashSet<String>(); // váriavel
    // para
    // subelemento
    // que sejam
    // serviço
    // (ID_DESPESA)
    public boolean administrador;
    private boolean inserindo;
    private boolean exibirFichaGastoFixo;
    RCMSItens itens;
    private String ult_processo;
    private String ult_convenio = "";
    private ArrayList<String> vplacas = new ArrayList<String>();
    private boolean validarAdiantamento;
    private boolean usarFichaDespesaControle;
    private String ult_data = null;
    private String ult_destino_str = "";
    private int ult_destino = -1;
    private int ult_ficha = -1;
    private boolean ficha_obras_servico = false;

    enum StatusTabela {

        INSERCAO, ALTERACAO, NAVEGACAO
    }

    private void limparFornecedores() {
        // The list is emptied before the panel so the list and the panel show the same
        // fornecedores.
        while (!fornecedores.isEmpty()) {
            Fornecedor f = fornecedores.get(0);
            fornecedores.remove(f);
        }
        pnlFornecedores.removeAll();
    }

    public void atualizaSaldoFicha(double novo_saldo) {
        txtSaldoFicha.setValue(novo_saldo);
    }

    @Override
    public void fechar() {
        super.fechar();
        // The callback runs after the window closes, and only if one was set.
        if (callback != null) {
            callback.acao();
        }
    }

    private void novoRegistro() {
        inserindo = true;
        setChaveValor(null);
        tabPrincipal.setSelectedIndex(0);
        limparFornecedores();
        Util.limparCampos(pnlCorpo);
        txtData.requestFocus();
        txtFicha.setEnabled(true);
        txtSubelemento.setEnabled(true);
        txtCodFicha.setEditable(true);
        txtData.requestFocus();
        lblSiops.setVisible(false);
        comboSiops.setVisible(false);
        jLabelAcoes.setText("");
        chkCotacaoProcesso.setSelected(false);
        chkAutorizado.setEnabled(true);
        if (cotacoes != null && !cotacoes.isEmpty()) {
            cotacoes.clear();
        }

        itens.limpar();
        // A new record starts already marked as authorised. Only administrators may change the two
        // gabinete boxes.
        chkAutorizado.setSelected(true);

        chkAguardandoGabinete.setSelected(false);
        if (administrador) {
            chkAguardandoGabinete.setEnabled(true);
        } else {
            chkAguardandoGabinete.setEnabled(false);
        }
        chkEncaminhadoGabinete.setSelected(false);
        if (administrador) {
            chkEncaminhadoGabinete.setEnabled(true);
        } else {
            chkEncaminhadoGabinete.setEnabled(false);
        }
        // The item table goes back to navigation so no insert or edit state is carried over from
        // the last record.
        itens.alterarStatusTabela(StatusTabela.NAVEGACAO);
        // All ult_* fields are reset so values remembered from the previous record do not leak
        // into the new one.
        ult_destino_str = "";
        ult_destino = -1;
        ult_ficha = -1;
        ult_data = null;
        ult_processo = null;
        ult_convenio = "";
        setData();
        bloqueado = false;
        txtPrazo.setEditable(false);
        limparMensagemRcms();
        vplacas.clear();

        // When usarFichaDespesaControle is on, ficha use is the opposite of the cotacao box. The
        // box was just unticked, so a new record starts with fichas in use.
        if (usarFichaDespesaControle) {
            boolean valor = !chkCotacaoProcesso.isSelected();
            usarFichaDespesa = valor;
        }

        // This visibility must follow the usarFichaDespesa update above, or it would use the value
        // from the previous record.
        jPanel1.setVisible(usarFichaDespesaControle);
        chkServico.setVisible(!usarFichaDespesa);
        pnlSaldo.setVisible(usarFichaDespesa);

        jLabel21.setVisible(usarFichaDespesa);
        txtRecurso.setVisible(usarFichaDespesa);
        jLabel24.setVisible(usarFichaDespesa);
        txtAplicacaoFicha.setVisible(usarFichaDespesa);
        jLabel22.setVisible(usarFichaDespesa);
        txtUnidade.setVisible(usarFichaDespesa);


    }

    private void preencherModalidade() {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE order by id_modalidade";
        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            Object[] l = (Object[]) v.get(i);
            txtModalidade.addItem(new CampoValor(Util.extrairStr(l[1]), Util.extrairStr(l[0])));
        }
    }

    private boolean isConvenioDaFicha() {
        String id_convenio = Util.desmascarar(txtConvenio.getMask(), txtConvenio.getText());

        CampoValor cv = (CampoValor) txtFicha.getSelectedItem();
        // This assumes a ficha is selected and that its id is numeric.
        int id_ficha = new Integer(cv.getId());
        return Funcao.isConvenioDaFicha(acesso.getConexao(), id_convenio, id_orgao, id_exercicio, id_ficha);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private void exibirFornecedores(boolean verifica_saldo) {
        pnlFornecedores.removeAll();

        String sql = "SELECT ID_FORNECEDOR FROM RCMS_FORNECEDOR"
                + " WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio + " AND ID_RCMS = " + chaveRcms[0];
        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            // The query is run again on every pass and row i of the new result is read. This
            // depends on the rows coming back in the same count and order as v, which the
            // statement does not fix with an ORDER BY.
            int id_fornecedor = Util.extrairInteiro(((Object[]) acesso.getMatrizPura(sql).get(i))[0]);

            Fornecedor f = adicionarFornecedor(true);
            f.setId_fornecedor(id_fornecedor);
            pnlFornecedores.add(f);
            f.setVisible(true);
            f.setSalvo(true);
            f.setId_fornecedor_anterior(id_fornecedor);
        }
    }

    private void preencherTipo() {
        txtTipo.addItem(new CampoValor("ORDINÁRIO", "O"));
        txtTipo.addItem(new CampoValor("ESTIMATIVA", "E"));
        txtTipo.addItem(new CampoValor("GLOBAL", "G"));
    }

    private void preencherStatus() {
        txtStatus.addItem(new CampoValor("NORMAL", "N"));
        txtStatus.addItem(new CampoValor("MÉDIA", "M"));
        txtStatus.addItem(new CampoValor("URGENTE", "U"));
    }

    private void preencherPrazo() {
        String sql = "select ID_PRAZO, DESCRICAO from CONTABIL_CONTRATO_PRAZO where ID_ORGAO = " + Util.quotarStr(id_orgao);

        Vector<Object[]> v = acesso.getVector(sql);

        for (Object[] o : v) {
            int id_prazo = Util.extrairInteiro(o[0]);
            String descricao = Util.extrairStr(o[1]);

            CampoValor cv = new CampoValor(id_prazo + " - " + descricao, String.valueOf(id_prazo));
            txtPrazo.addItem(cv);
        }
    }

    private void preencherFichaDespesa() {
        String sql
                = "SELECT FD.ID_FICHA, D.ID_DESPESA, D.NOME, GASTO_FIXO\n"
                + "FROM CONTABIL_FICHA_DESPESA FD\n"
                + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "    INNER JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FD.ID_UNIDADE\n"
                + "        AND E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                + "    INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE\n"
                + "        AND U.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND FD.ID_EXERCICIO = " + id_exercicio + "\n";

        boolean usandoUnidade = id_unidade != null && id_unidade.length() != 0;
        // Administrators see fichas of every unidade. Other users with a unidade see only fichas
        // whose parent unidade matches it.
        if (!administrador && usandoUnidade) {
            sql += " AND U.ID_UNIDADE = " + Util.quotarStr(id_unidade) + "\n";
        }

        sql += "ORDER BY FD.ID_FICHA";

        Vector v = acesso.getMatrizPura(sql);

        for (int i = 0; i < v.size(); i++) {
            Object[] lin = (Object[]) v.get(i);
            // A row is skipped only when a unidade is set, GASTO_FIXO is "S" and
            // exibirFichaGastoFixo is off. Without a unidade every ficha is listed.
            if (!usandoUnidade || !Util.extrairStr(lin[3]).equals("S") || exibirFichaGastoFixo) {
                // The label is the ficha padded to three digits, then the masked ID_DESPESA and
                // the name. For example, ficha 7 shows as "007 - ...". The stored id is the raw
                // ID_FICHA.
                txtFicha.addItem(new CampoValor(Util.formatarDecimal("000", lin[0]) + " - " + Util.mascarar("0.0.00.00.00", lin[1].toString()) + " " + lin[2], lin[0].toString()));
            }
        }
    }

    private void preencherSubelemento() {
        txtSubelemento.removeAllItems();
        if (txtFicha.getSelectedItem() != null) {
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();

            String sql = "SELECT E.ID_REGDESPESA, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "    INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + "    AND FD.ID_EXERCICIO = " + id_exercicio
                    + "    AND FD.ID_FICHA = " + id_ficha;

            // This assumes the ficha gives at least one row. An empty result throws here before
            // the subelemento list is filled, and the list has already been cleared above.
            Object[] result = (Object[]) acesso.getMatrizPura(sql).get(0);

            String id_regdespesa = Util.extrairStr(result[0]);
            String id_despesa = Util.extrairStr(result[1]);

            // Before 2013 the subelements are level 5 children of the element. From 2013 on they
            // are level 6, one step further down, and the mask used below changes with the same
            // year boundary.
            if (id_exercicio < 2013) {
                sql = "SELECT ID_REGDESPESA, ID_DESPESA || ' - ' || NOME AS SUBELEMENTO,\n"
                        + "   MATERIAL, ID_DESPESA\n"
                        + "FROM CONTABIL_DESPESA\n"
                        + "WHERE ID_PARENTE = " + id_regdespesa + "\n"
                        + "    AND NIVEL = 5\n"
                        + "    AND ATIVO = 'S'\n"
                        + "ORDER BY ID_DESPESA";
            } else {
                // cv is only read when validarAdiantamento and the box are both true. A null
                // modalidade selection then throws.
                CampoValor cv = (CampoValor) txtModalidade.getSelectedItem();
                
                String whereExtra = "";
                // The adiantamento filter applies only when validarAdiantamento is on. Ticked with
                // modalidade "9", only subelements with ID_VPDADIANTA are listed. Unticked, only
                // those without it are listed. Ticked with any other modalidade, no filter is
                // added.
                if (validarAdiantamento && chkAdiantamento.isSelected() && cv.getId().equals("9")) {
                    whereExtra = "\nAND DE.ID_VPDADIANTA IS NOT NULL\n";
                } else if (validarAdiantamento && !chkAdiantamento.isSelected()) {
                    whereExtra = "\nAND DE.ID_VPDADIANTA IS NULL\n";
                }

                // Both equals tests compare id_despesa with different literals, so this condition
                // is false for every value and the else branch runs. The convenio count test also
                // accepts any value, since every int is either above 0 or at most 3.
                if (id_despesa.equals("449051") && id_despesa.equals("449151") && (verificaFichaDeConvenio(id_ficha) > 0 || verificaFichaDeConvenio(id_ficha) <= 3)) {
                    sql = "SELECT de.ID_REGDESPESA, de.ID_DESPESA || ' - ' || de.NOME AS SUBELEMENTO,"
                            + "    de.MATERIAL, de.ID_DESPESA\n"
                            + "FROM CONTABIL_FICHA_DESPESA F\n"
                            + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                            + "        AND D.ID_EXERCICIO = F.ID_EXERCICIO\n"
                            + "    INNER JOIN CONTABIL_DESPESA DE ON  SUBSTRING(DE.ID_DESPESA FROM 1 FOR 6) = SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n"
                            + "        AND DE.ID_EXERCICIO = D.ID_EXERCICIO\n"
                            + "        AND DE.NIVEL = 6\n"
                            + "    INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = DE.ID_REGPLANO\n"
                            + "WHERE F.ID_EXERCICIO = " + id_exercicio + "\n"
                            + "    AND F.ID_FICHA = " + id_ficha + "\n"
                            + "    AND P.ID_PLANO = '123210603'";
                    ficha_obras_servico = true;
                } else {
                    sql = "SELECT DE.ID_REGDESPESA, DE.ID_DESPESA || ' - ' || DE.NOME AS SUBELEMENTO,\n"
                            + "   DE.MATERIAL, DE.ID_DESPESA\n"
                            + "FROM CONTABIL_DESPESA D\n"
                            + "    INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                            + "WHERE D.ID_PARENTE = " + id_regdespesa + "\n"
                            + "    AND DE.NIVEL = 6\n"
                            + "    AND DE.ATIVO = 'S'\n"
                            + whereExtra
                            + "ORDER BY 2";
                    ficha_obras_servico = false;
                }
            }

            Vector v = acesso.getMatrizPura(sql);

            // Only subelements whose MATERIAL is not "S" go into subelementoServico, keyed by
            // ID_DESPESA. The set is rebuilt each time the ficha changes.
            subelementoServico.clear();
            for (int i = 0; i < v.size(); i++) {
                Object[] l = (Object[]) v.get(i);

                if (id_exercicio < 2013) {
                    txtSubelemento.addItem(new CampoValor(Util.mascarar(Despesa.mascara + '*', Util.extrairStr(l[1])), Util.extrairStr(l[0])));
                } else {
                    txtSubelemento.addItem(new CampoValor(Util.mascarar("#.#.##.##.##.###*", Util.extrairStr(l[1])), Util.extrairStr(l[0])));
                }

                if (!Util.extrairStr(l[2]).equals("S")) {
                    subelementoServico.add(Util.extrairStr(l[3]));
                }
            }

            // The list starts with nothing selected, so the user has to pick a subelement instead
            // of taking the first one by default.
            txtSubelemento.setSelectedIndex(-1);
        }
    }

    protected CampoValor[] camposExtrasInserir() {

        // Only slots 0 to 8 are filled; slot 9 is always null, and slot 6 is null when there is no
        // unidade.
        CampoValor[] out = new CampoValor[10];
        out[0] = new CampoValor(id_orgao, "ID_ORGAO");
        out[1] = new CampoValor(id_exercicio + "", "ID_EXERCICIO");
        out[2] = new CampoValor(getIdEstoque() + "", "ID_ESTOQUE");
        // A new record is inserted with EXCLUIDA "S" and AUTORIZADO "N" regardless of the form.
        out[3] = new CampoValor("N", "BAIXA");
        out[4] = new CampoValor("S", "EXCLUIDA");
        out[5] = new CampoValor("N", "AUTORIZADO");

        String id_unidade;
        // With usarFichaDespesa the unidade comes from the selected ficha rather than the user.
        // This assumes a ficha is selected and that the query returns a row.
        if (usarFichaDespesa) {
            String id_ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
            String sql = "SELECT ID_UNIDADE FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = " + id_ficha + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + id_exercicio;
            EddyDataSource.Query qry = acesso.newQuery(sql);
            qry.next();
            id_unidade = qry.getString(1);
        } else {
            id_unidade = this.id_unidade;
        }
        if (id_unidade == null || id_unidade.length() == 0) {
            out[6] = null;
        } else {
            out[6] = new CampoValor(id_unidade, "ID_UNIDADE");
        }
        out[7] = new CampoValor(id_usuario, "USUARIO");

        // The generator value is negated and used as ID_RCMS at insert time. aposInserir then
        // takes a key from RCMS within the exercicio and orgao and shows it as the number; the
        // record key stays getId_rcms().
        int id_rcms_negativo = (Acesso.generatorFirebird(acesso.getConexao(), "GEN_RCMS")) * -1;
        setId_rcms(id_rcms_negativo);
        out[8] = new CampoValor(getId_rcms() + "", "ID_RCMS");

        return out;
    }

    protected void aposInserir() {

        int id_rcms = acesso.gerarChave("RCMS", "ID_RCMS", "ID_EXERCICIO = " + id_exercicio + " and ID_ORGAO = " + Util.quotarStr(id_orgao));
        // A key of zero or below is shown as 1.
        if (id_rcms <= 0) {
            id_rcms = 1;
        }
        txtNumero.setText(id_rcms + "");

        // The orgao is stored already quoted, so chaveRcms[0] can go straight into SQL text.
        chaveRcms = new String[]{getId_rcms() + "", id_exercicio + "", Util.quotarStr(id_orgao)};
        super.setChaveValor(chaveRcms);

    }

    private boolean possuiTerceiroFornecedorVencedor() {
        // A record still being inserted has no saved fornecedores yet, so there is nothing to
        // count.
        if (isInsercao()) {
            return false;
        }

        String sql
                = "select count(1) from RCMS_FORNECEDOR RF\n"
                + "inner join FORNECEDOR F on F.ID_FORNECEDOR = RF.ID_FORNECEDOR and " +
                "  F.ID_ORGAO = RF.ID_ORGAO\n"
                + "where RF.ID_RCMS = " + chaveRcms[0]
                + " and RF.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and F.TERCEIRO_SETOR = 'S'"
                + " and RF.ID_EXERCICIO = " + id_exercicio;

        // This is true when at least one linked fornecedor has TERCEIRO_SETOR "S".
        return acesso.getPrimeiroValorInt(acesso.getConexao(), sql) != 0;
    }
    private final List<String[]> cotacoes;
    private JCheckBox chkAdiantamento;
    private JCheckBox chkAguardandoGabinete;
    private JCheckBox chkAutorizado;
    public JCheckBox chkCotacaoProcesso;
    private JCheckBox chkEncaminhadoGabinete;
    public JCheckBox chkServico;
    private JComboBox comboSiops;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel24;
    private JLabel jLabelAcoes;
    private JPanel jPanel1;
    private JLabel lblSiops;
    public static JPanel pnlCorpo;
    private JPanel pnlFornecedores;
    private JPanel pnlSaldo;
    public static JTabbedPane tabPrincipal;
    private JTextField txtAplicacaoFicha;
    private EddyNumericField txtCodFicha;
    private EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    private JComboBox txtModalidade;
    private JTextField txtNumero;
    private JComboBox txtPrazo;
    private JTextField txtRecurso;
    private EddyNumericField txtSaldoFicha;
    private JComboBox txtStatus;
    public JComboBox txtSubelemento;
    private JComboBox txtTipo;
    private JTextField txtUnidade;
    // End of variables declaration//GEN-END:variables
}
