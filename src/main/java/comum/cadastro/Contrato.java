/*
 * Lists the contracts of one organ in a searchable grid and opens a ContratoCad editor panel to
 * insert or change them. The constructor registers a row calculator that colours contracts by due
 * date and remaining value. It also registers a formatter for the contract-number column, builds
 * the ContratoMnu submenu and fills the grid. getSql and preencherGrid rewrite or reject the base
 * query for three filters. Removal first checks whether the contract's start month is closed, then
 * looks for linked records inside one transaction that is committed only when no links are found.
 */
package comum.cadastro;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Supplies the hooks that ModeloAbstratoBusca calls: the table, grid SQL, columns, filters, key,
 * and the insert, alter and remove actions.
 */
public class Contrato extends ModeloAbstratoBusca {

    /**
     * Run by aoFechar when the panel closes; a null callback is allowed and skipped there.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Quoted into every query of this class, so rows of other organs are never listed, checked or
     * removed here.
     */
    private String id_orgao;
    private boolean licitacao;
    private String usuario;
    private int idExercicio;
    private boolean validarDtHomologa;
    /**
     * Appended to condicoesSqlGrid, so the grid lists only rows with no ID_PARENTE, which are
     * contracts and not their aditivos; it is package-private, so other code in the package can
     * replace it.
     */
    String sqlCondExtra = " AND C.ID_PARENTE is NULL ";
    /**
     * Assigned in each constructor only after the grid calculator is registered; the calculator
     * reads it, which is why preencherGrid is called only after this field is set.
     */
    private final ContratoMnu mnu;
    private boolean validaDiretoria;
    private boolean emailsLicitacao;
    /**
     * Only the second constructor sets this; when true, inserir refuses to open an editor and the
     * flag is passed on to ContratoCad in alterar.
     */
    private boolean execucaoContratoRCMS = false;
    /**
     * This flag and those below it are copied into each ContratoCad opened by inserir or alterar;
     * habilitarMemPca also picks the column and width lists.
     */
    private boolean exibirOrdensFornecimento = true;
    private boolean exibirMensagemExecucao;
    private boolean bloquearExecucao;
    private boolean podeCadastrarSemProcesso;
    private boolean permitirDataVigencia;
    private boolean habilitarMemPca = false;

    /**
     * Unlike the second constructor, this one turns on partial item display and colours whole rows
     * by foreground, including rows with no remaining value.
     */
    public Contrato(Acesso acesso, final Callback callback, final String id_orgao, boolean licitacao,
                    String usuario, int idExercicio, boolean validarDtHomologa) {
        super(acesso, "Contratos");
        this.acesso = acesso;
        this.callback = callback;
        super.setExibirItensParcialmente(true);
        this.id_orgao = id_orgao;
        this.licitacao = licitacao;
        this.usuario = usuario;
        this.idExercicio = idExercicio;
        this.validarDtHomologa = validarDtHomologa;

        this.setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel etm, List listColunas) {
                for (int i = 0; i < etm.getRowCount(); i++) {

                    // DATA is the alias of DT_TERMINO in getGridSql, read from the hidden extra
                    // SQL columns and not from a visible cell.
                    Date dtVencimento = Util.extrairDate(super.getExtraSqlData(i, "DATA"));

                    // 86400000L is the milliseconds in a day, and the L keeps 45 days
                    // (3,888,000,000) in long range; a contract ending in 30 days passes this
                    // test, while one ending in 60 days does not.
                    if (dtVencimento != null)
                        // esta na faixa de 45 dias
                        if (System.currentTimeMillis() + 86400000L * 45 >= dtVencimento.getTime())
                            // caso nao marque o check, mostrar somente os aditivos vencidos
                            if (!mnu.getCkMostrarAditivo().isSelected() && possuiAditivoVencido(
                                    Util.extrairStr(super.getExtraSqlData(i, "ID_CONTRATO2")))) {
                                eddyModel.getRow(i).setRowForeground(new Color(153, 153, 0));
                                eddyModel.fireTableRowsUpdated(i, i);
                            }

                    // VALOR_RESTANTE is VALOR minus the paid sum; for example, 1000 minus payments
                    // of 1000 is 0, which turns the row blue. The null test on the raw column
                    // requires the subquery to have produced a value.
                    Double vl_restante = Util.extrairDouble(super.getExtraSqlData(i,"VALOR_RESTANTE"));
                    if (vl_restante <= 0.0 && super.getExtraSqlData(i,"VALOR_RESTANTE") != null) {
                        eddyModel.getRow(i).setRowForeground(new Color(40, 104, 165));
                        eddyModel.fireTableRowsUpdated(i, i);
                    }
                }
            }
        });

        // Formats column 0 only. Ids of up to 8 characters are masked whole, while longer ids
        // (aditivos, per the ADITIVO rule CHAR_LENGTH > 8) are masked from index 8 onward.
        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                if(col == 0) {
                    if(val.toString().length() > 8) {
                        return Util.mascarar("####/####", val.toString().substring(8, val.toString().length()));
                    } else {
                        return Util.mascarar("####/####", val.toString());
                    }

                } else {
                    return val;
                }

            }
        });

        //chamando o submenu
        mnu = new ContratoMnu(this, acesso, id_orgao, "", "Eddydata ltda.");
        // The submenu provides the checkbox read by the grid calculator.
        super.addSubmenu(mnu);
        //exibir por padrão o submenu
        mnu.setVisible(true);
        // Filling the grid last ensures that mnu and both grid hooks are in place before the first
        // rows are calculated.
        preencherGrid();
    }

    /**
     * Same setup as the first constructor, but it stores execucaoContratoRCMS, leaves partial item
     * display untouched, highlights with the background colour and does not colour rows by
     * remaining value.
     */
    public Contrato(Acesso acesso, final Callback callback, final String id_orgao, boolean licitacao,
                    String usuario, int idExercicio, boolean validarDtHomologa, boolean execucaoContratoRCMS) {
        super(acesso, "Contratos");
        this.acesso = acesso;
        this.callback = callback;
        this.id_orgao = id_orgao;
        this.licitacao = licitacao;
        this.usuario = usuario;
        this.idExercicio = idExercicio;
        this.validarDtHomologa = validarDtHomologa;
        this.execucaoContratoRCMS = execucaoContratoRCMS;

        this.setCalcularGrid(new CalcularGrid() {
            @Override
            public void calcular(EddyTableModel etm, List listColunas) {
                for (int i = 0; i < etm.getRowCount(); i++) {

                    Date dtVencimento = Util.extrairDate(super.getExtraSqlData(i, "DATA"));

                    if (dtVencimento != null)
                        // esta na faixa de 45 dias
                        if (System.currentTimeMillis() + 86400000L * 45 >= dtVencimento.getTime())
                            // caso nao marque o check, mostrar somente os aditivos vencidos
                            if (!mnu.getCkMostrarAditivo().isSelected() && possuiAditivoVencido(
                                    Util.extrairStr(super.getExtraSqlData(i, "ID_CONTRATO2")))) {
                                // The background is coloured here, where the first constructor
                                // changes the foreground.
                                eddyModel.getRow(i).setRowBackground(new Color(153, 153, 0));
                                eddyModel.fireTableRowsUpdated(i, i);
                            }
                }
            }
        });

        super.addExternalFilter(new EddyTableModel.ExternalFilter() {
            @Override
            public Object filter(EddyTableModel eddyModel, Object val, int row, int col) {
                if(col == 0) {
                    if(val.toString().length() > 8) {
                        return Util.mascarar("####/####", val.toString().substring(8, val.toString().length()));
                    } else {
                        return Util.mascarar("####/####", val.toString());
                    }

                } else {
                    return val;
                }

            }
        });

        mnu = new ContratoMnu(this, acesso, id_orgao, "", "Eddydata ltda.");
        super.addSubmenu(mnu);
        //exibir por padrão o submenu
        mnu.setVisible(true);
        preencherGrid();
    }

    @Override
    protected String condicoesSqlGrid() {
        return "C.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                this.sqlCondExtra;
    }

    @Override
    protected String getOrderGroupBy() {
        // Null means this class adds no ORDER BY or GROUP BY of its own.
        return null;
    }

    @Override
    protected void inserir() {
        // Captured because, inside the anonymous Callback, this refers to the callback rather than
        // to the panel.
        final Contrato self = this;

        if (this.execucaoContratoRCMS) {
            JOptionPane.showMessageDialog(this, "Permiss\u00e3o negada para inserir contrato!");
            return;
        }

        // A null key makes the editor start a new contract instead of loading one.
        final ContratoCad cad = new ContratoCad(acesso, null, id_orgao, null, null, licitacao, usuario, idExercicio, validarDtHomologa);

        cad.setExibirOrdensFornecimento(this.exibirOrdensFornecimento);
        cad.setExibirMensagemExecucao(this.exibirMensagemExecucao);
        cad.setBloquearExecucao(this.bloquearExecucao);
        cad.setPodeCadastrarSemProcesso(this.podeCadastrarSemProcesso);
        cad.setPermitirDataVigencia(this.permitirDataVigencia);
        cad.setHabilitarMemPca(this.habilitarMemPca);

        // When the editor finishes, it is removed, the menu and grid are shown again, and the grid
        // is refilled so the saved changes appear.
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                self.pnlMenuPrincipal.setVisible(true);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        // The list and main menu are hidden while the editor occupies the panel; the callback
        // above reverses this.
        exibirMenuPadrao(true);
        super.pnlMenuPrincipal.setVisible(false);
        exibirGrid(false);

        // These two settings are applied before mostraBotoesCadEmail is called.
        cad.setValidaDiretoria(this.validaDiretoria);
        cad.setEmaisLicitacao(this.emailsLicitacao);
        cad.mostraBotoesCadEmail();

        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected void alterar() {
        final Contrato self = this;

        // Uses the override below, which for an aditivo cuts the key back to the parent's id.
        final String[] chave = getChaveSelecao();
        if (chave == null) {
            JOptionPane.showMessageDialog(this, "Selecione um item!", "Aten\u00e7\u00e3o", JOptionPane.WARNING_MESSAGE);
            return;
        }

        // This branch differs from the general path below only by returning early; both paths pass
        // the same flag to ContratoCad.
        if (this.execucaoContratoRCMS) {
            final ContratoCad cad = new ContratoCad(acesso, chave, id_orgao, null, null, licitacao, usuario, idExercicio, validarDtHomologa, this.execucaoContratoRCMS);
            cad.setExibirOrdensFornecimento(this.exibirOrdensFornecimento);
            cad.setEmaisLicitacao(this.emailsLicitacao);
            cad.setExibirMensagemExecucao(this.exibirMensagemExecucao);
            cad.setBloquearExecucao(this.bloquearExecucao);
            cad.setPodeCadastrarSemProcesso(this.podeCadastrarSemProcesso);
            cad.setPermitirDataVigencia(this.permitirDataVigencia);
            cad.setHabilitarMemPca(this.habilitarMemPca);
            cad.setCallback(new Callback() {
                @Override
                public void acao() {
                    self.remove(cad);
                    self.pnlMenuPrincipal.setVisible(true);
                    self.exibirGrid(true);
                    self.exibirMenuPadrao(true);
                    preencherGrid();
                }
            });

            exibirMenuPadrao(true);
            super.pnlMenuPrincipal.setVisible(false);
            exibirGrid(false);

            cad.setValidaDiretoria(this.validaDiretoria);
            cad.setEmaisLicitacao(this.emailsLicitacao);
            // Unlike inserir, editing loads the e-mail and guarantee-type data of the existing
            // contract.
            cad.preencherEmail();
            cad.preencherTipoFianca();
            cad.mostraBotoesCadEmail();

            add(cad);
            cad.setVisible(true);
            cad.requestFocus();
            return;
        }

        final ContratoCad cad = new ContratoCad(acesso, chave, id_orgao, null, null, licitacao, usuario, idExercicio, validarDtHomologa, this.execucaoContratoRCMS);
        cad.setExibirOrdensFornecimento(this.exibirOrdensFornecimento);
        cad.setEmaisLicitacao(this.emailsLicitacao);
        cad.setExibirMensagemExecucao(this.exibirMensagemExecucao);
        cad.setBloquearExecucao(this.bloquearExecucao);
        cad.setPodeCadastrarSemProcesso(this.podeCadastrarSemProcesso);
        cad.setPermitirDataVigencia(this.permitirDataVigencia);
        cad.setHabilitarMemPca(this.habilitarMemPca);
        cad.setCallback(new Callback() {
            @Override
            public void acao() {
                self.remove(cad);
                self.pnlMenuPrincipal.setVisible(true);
                self.exibirGrid(true);
                self.exibirMenuPadrao(true);
                preencherGrid();
            }
        });

        exibirMenuPadrao(true);
        super.pnlMenuPrincipal.setVisible(false);
        exibirGrid(false);

        cad.setValidaDiretoria(this.validaDiretoria);
        cad.setEmaisLicitacao(this.emailsLicitacao);
        cad.preencherEmail();
        cad.preencherTipoFianca();
        cad.mostraBotoesCadEmail();


        add(cad);
        cad.setVisible(true);
        cad.requestFocus();
    }

    @Override
    protected String getTabela() {
        return "CONTABIL_CONTRATO";
    }

    @Override
    protected String[] getGridColunas() {

        // The column names must line up with the first columns of getGridSql and with the widths
        // in getGridColunasTamanho: 8 without MEM and PCA, 10 with them.
        if(!this.habilitarMemPca) {
            return new String[]{"Contrato N.", "Data Ass.", "Data Término", "Fornecedor/Credor", "Objeto", "Valor", "Adt", "Rescisão"};
        } else {
            return new String[]{"Contrato N.", "Data Ass.", "Data Término", "Fornecedor/Credor", "Objeto", "Valor", "Adt", "Rescisão", "MEM", "PCA"};
        }

    }

    @Override
    protected String getGridSql() {
        // The visible columns come first; DATA, ID_CONTRATO2 and VALOR_RESTANTE are read by the
        // grid calculator. ADITIVO is 'S' when the id is longer than 8 characters, and
        // VALOR_RESTANTE subtracts the payments made through the contract's empenhos in the same
        // organ.
        return "SELECT C.ID_CONTRATO, C.DT_INICIO, C.DT_TERMINO, F.NOME, C.OBJETO,\n" +
                "C.VALOR, CASE WHEN CHAR_LENGTH(C.ID_CONTRATO) <= 8 THEN 'N' ELSE 'S' END AS ADITIVO,\n" +
                "C.TIPO_RESCISAO,C.MEM,C.PCA, C.ANO, C.ID_ORGAO, c.DT_TERMINO as DATA,\n" +
                "C.ID_CONTRATO AS ID_CONTRATO2,\n" +
                "(C.VALOR - (SELECT SUM(P.VALOR)\n" +
                "                FROM CONTABIL_PAGAMENTO P\n" +
                "                    INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n" +
                "                WHERE E.ID_CONTRATO = C.ID_CONTRATO\n" +
                "                    AND E.ID_ORGAO = C.ID_ORGAO)) AS VALOR_RESTANTE\n" +
                "FROM CONTABIL_CONTRATO C\n" +
                "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR\n" +
                "    AND F.ID_ORGAO = C.ID_ORGAO\n";
    }

    @Override
    protected String[] getGridColunasExtras() {
        return null;
    }

    @Override
    protected int[] getGridColunasTamanho() {
        if(!this.habilitarMemPca) {
            // There is one width per column name, in the same order.
            return new int[]{95, 95, 95, 350, 370, 110, 30, 60};
        } else {
            return new int[]{95, 95, 95, 350, 370, 110, 30, 60, 30, 30};
        }

    }

    @Override
    protected String[] getFiltrarNomes() {
        // Names, fields and types are index-aligned, and getSql relies on index 1 (Data Ass.), 7
        // (Aditivo) and 9 (Vcto <=(dias)).
        return new String[]{"Contrato N.", "Data Ass.", "Data Término", "Fornecedor/Credor", "Objeto", "Valor",
                "Processo", "Aditivo", "Rescisão", "Vcto <=(dias)", "Diretoria"};
    }

    @Override
    protected String[] getFiltrarCampos() {
        // Field 9 counts the days from today to the end date, which is negative once the contract
        // has ended; field 7 is the id length tested by getSql.
        return new String[]{"C.ID_CONTRATO", "C.DT_INICIO", "C.DT_TERMINO", "F.NOME", "C.OBJETO", "C.VALOR",
                "C.ID_PROCESSO", "CHAR_LENGTH(C.ID_CONTRATO)", "C.TIPO_RESCISAO", "DATEDIFF(DAY FROM CURRENT_DATE TO C.DT_TERMINO)", "C.NOVA_DIRETORIA"};
    }

    @Override
    protected int[] getFiltrarTipo() {
        // Each type sits at the same index as its name and field.
        return new int[]{Types.VARCHAR, Types.DATE, Types.DATE, Types.VARCHAR, Types.VARCHAR, Types.NUMERIC,
                Types.VARCHAR, Types.BOOLEAN, Types.VARCHAR, Types.INTEGER, Types.VARCHAR};
    }

    @Override
    protected String[] getOrdenarNomes() {
        // Sorting offers the same options as filtering, so any change to the filter lists also
        // changes the sort options.
        return getFiltrarNomes();
    }

    @Override
    protected String[] getOrdenarCampos() {
        return getFiltrarCampos();
    }

    @Override
    protected String[] getChavePrimaria() {
        // A contract is identified by its id together with its organ.
        return new String[]{"ID_CONTRATO", "ID_ORGAO"};
    }

    @Override
    public String[] getChaveSelecao() {
        String[] chaveAux = super.getChaveSelecao();
        if (chaveAux == null)
            return null;

        // Column 6 is Adt. Plain contracts keep their key, while an aditivo's key is cut to 9
        // characters plus a closing quote. The value carries its quotes (remover strips "'" and
        // mesEncerrado embeds it unquoted), so for example 'ABCDEFGHIJ' becomes 'ABCDEFGH'.
        if (this.getEddyTableModel().getValueAt(this.getTabelaListagem().getSelectedRow(), 6).toString().equals("N"))
            return chaveAux;
        else
            chaveAux[0] = chaveAux[0].substring(0, 9)
                    + "'";

        return chaveAux;
    }

    @Override
    protected String getSql() {
        String sql = super.getSql();

        //se for filtro por data de assinatura aplicar nova ordenação
        if(txtFiltrar.getSelectedIndex() == 1) {

            // An empty search on the signing-date filter only raises an alert and falls back to
            // the base SQL.
            if(!txtBuscar.getText().equals("")) {
                // split keeps the text before the marker, or the whole statement if the marker is
                // absent. The appended keys start with a comma so they extend an ORDER BY at the
                // end of the kept text. The CAST sorts ids numerically, so for example '12/2024'
                // sorts as 122024.
                String[] sqlAux = sql.split("ORDER BY C.DT_TERMINIO DESC");
                return sqlAux[0] + ",C.DT_INICIO, CAST(REPLACE(C.ID_CONTRATO, '/', '') as int) ASC";
            } else {
                Util.mensagemAlerta("Por favor insira um valor válido no campo de busca!");
                return super.getSql();
            }

        }
        else if ((txtFiltrar.getSelectedIndex() == 7 || txtFiltrar.getSelectedIndex() == 9) && txtBuscar.getText().length() != 0) {
            //caso seja seja a opção de buscar por aditivos (S) ou (N)

            if (txtFiltrar.getSelectedIndex() == 7) {
                // Keeps everything up to and including the last " AND " before ORDER BY, then puts
                // a length test in place of the base comparison. "S" in any case gives >8
                // (aditivos), and any other value gives <=8; preencherGrid has already rejected
                // values other than S and N.
                String[] sqlAux = sql.split("ORDER BY");
                String aux = "<=8";
                if (txtBuscar.getText().toUpperCase().equals("S"))
                    aux = ">8";

                return sqlAux[0].substring(0, sqlAux[0].lastIndexOf(" AND ") + 5) + "CHAR_LENGTH(C.ID_CONTRATO) " + aux + " ORDER BY " + sqlAux[1];
            } else {
                int dias;
                try {
                    // A value that is not an integer only raises an alert and returns the base SQL
                    // unchanged.
                    dias = Integer.parseInt(txtBuscar.getText().trim());
                } catch (NumberFormatException ex) {
                    Util.mensagemAlerta("Por favor insira um valor válido no campo de busca!");
                    return sql;
                }
                String[] sqlAux = sql.split("ORDER BY");
                // Drops the last text-length-plus-3 characters before ORDER BY and puts a
                // symmetric range in their place. For example, "30" drops 5 characters and yields
                // BETWEEN -30 AND 30, which matches contracts that ended or end within 30 days of
                // today. The cut uses the untrimmed text length while the number is parsed from
                // the trimmed text.
                return sqlAux[0].substring(0, sqlAux[0].length() - txtBuscar.getText().length() - 3) + " BETWEEN " + (-dias) + " AND " + dias + " ORDER BY " + sqlAux[1];
            }

        }
        else {
            return sql;
        }
    }

    @Override
    public void preencherGrid() {
        // For the Aditivo filter, any non-empty value other than S or N (case-insensitive) raises
        // an alert and the grid is not refreshed.
        if (txtFiltrar.getSelectedIndex() == 7 && txtBuscar.getText().length() > 0 && !(txtBuscar.getText().toUpperCase().equals("S") || txtBuscar.getText().toUpperCase().equals("N")))
            Util.mensagemAlerta("Nesse filtro são permitidos apenas os valores 'S' ou 'N'");
        else
            super.preencherGrid();
    }

    /**
     * Works on a new transaction, so its deletes are only provisional. It removes the contract
     * items and the RCMS rows with negative ids, then collects every empenho, variation, revenue,
     * OF and positive RCMS linked to the contract. With no links it commits and returns true;
     * otherwise it rolls back, which also restores the deleted rows, lists the links in an alert
     * and returns false. Any exception is rethrown as a RuntimeException after the connection is
     * closed.
     */
    static boolean podeRemoverComMensagem(Acesso acesso, String id_contrato, String id_orgao) {
        try {
            Connection c = acesso.novaTransacao();
            List<String> relacoes = new ArrayList<String>();
            Statement s;
            try {

                String sql = "DELETE FROM CONTABIL_CONTRATO_ITEM WHERE ID_CONTRATO = " + Util.quotarStr(id_contrato) + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);

                Statement s5 = c.createStatement();
                s5.executeUpdate(sql);

                sql = "select ID_EMPENHO, NUMERO, ID_EXERCICIO, TIPO_DESPESA from CONTABIL_EMPENHO where ID_CONTRATO = " + Util.quotarStr(id_contrato) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs = c.createStatement().executeQuery(sql);

                // The empenho number is shown only when it is not zero.
                while (rs.next())
                    relacoes.add(" - Empenho: " + rs.getString(1) + "; " + ((rs.getInt(2) != 0) ? "Número: " + rs.getString(2) + "; " : "") + "Exercício: " + rs.getString(3) + "; Tipo: " + rs.getString(4));

                sql = "select ID_VARIACAO from CONTABIL_VARIACAO where ID_CONTRATO = " + Util.quotarStr(id_contrato) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs = c.createStatement().executeQuery(sql);

                while (rs.next())
                    relacoes.add(" - Variação Patrimonial: " + rs.getString(1));
                rs.getStatement().close();

                sql = "select ID_LANCTO, TIPO from CONTABIL_LANCTO_RECEITA where ID_CONTRATO = " + Util.quotarStr(id_contrato) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs = c.createStatement().executeQuery(sql);
                while (rs.next())
                    relacoes.add(" - Receita: " + rs.getString(1) + "; Tipo: " + rs.getString(2));
                rs.getStatement().close();

                sql = "select ID_COMPRA || '/' || ID_EXERCICIO from COMPRA where ID_CONTRATO = " + Util.quotarStr(id_contrato) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs = c.createStatement().executeQuery(sql);
                while (rs.next())
                    relacoes.add(" - OF: " + rs.getString(1));
                rs.getStatement().close();

                sql = "select ID_RCMS || '/' || ID_EXERCICIO, ID_RCMS, ID_EXERCICIO from RCMS where ID_CONTRATO = " + Util.quotarStr(id_contrato) + " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                rs = c.createStatement().executeQuery(sql);
                while (rs.next()) {
                    // An RCMS with a negative id does not block removal: its RCMS_FORNECEDOR rows
                    // are deleted first, then the RCMS itself, all in the same transaction.
                    if (rs.getInt("ID_RCMS") < 0) {
                        sql = "delete from RCMS_FORNECEDOR where ID_RCMS = " + rs.getInt("ID_RCMS") + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + rs.getInt("ID_EXERCICIO");
                        s = c.createStatement();
                        s.executeUpdate(sql);
                        s.close();

                        sql = "delete from RCMS where ID_RCMS = " + rs.getInt("ID_RCMS") + " and ID_ORGAO = " + Util.quotarStr(id_orgao) + " and ID_EXERCICIO = " + rs.getInt("ID_EXERCICIO");
                        s = c.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    } else
                        relacoes.add(" - RCMS: " + rs.getString(1));
                }

                rs.getStatement().close();

                // A commit here makes the deletes of items and negative RCMS rows permanent.
                if (relacoes.isEmpty()) {
                    c.commit();
                    return true;
                }
                // Undoes the item and RCMS deletes before the alert, so a refused removal leaves
                // every row in place.
                c.rollback();

                StringBuilder sb = new StringBuilder();
                sb.append("O contrato/aditivo n\u00e3o pode ser removido por possuir v\u00ednculo(s) com o(s) registro(s) abaixo:\n\n");
                for (String s1 : relacoes)
                    sb.append(s1).append("\n");

                Util.mensagemAlerta(sb.toString());
            } finally {
                c.close();
            }
            return false;
            
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected boolean remover(String[] chave) {

        // In a closed month, removal is refused without looking for links. Otherwise the quotes
        // are stripped from the key, because podeRemoverComMensagem quotes the id itself.
        if (!mesEncerrado(chave))
            return podeRemoverComMensagem(acesso, Util.desmascarar("'", chave[0]), id_orgao);
        return false;

    }

    @Override
    protected void aoFechar() {
        if (callback != null)
            callback.acao();
    }

    @Override
    protected void antesRemover(String[] chave) {
    }

    @Override
    protected void aposRemover(String[] chave) {
    }

    /**
     * Reads the contract's start date and asks comum.Funcao whether that month is closed for the
     * organ, showing an alert and returning true when it is. If no contract row is found, the year
     * 1900 and month -1 are passed on. The check runs on getTransacao(), and the connection opened
     * here is used only for the date query.
     */
    private boolean mesEncerrado(String[] chave) {

        Connection c = acesso.novaTransacao();
        try {
            try {
                int ano = 1900;
                int mes = -1;

                // chave[0] is embedded without quoting because the key from getChaveSelecao
                // already carries its quotes.
                String sql = "select DT_INICIO from CONTABIL_CONTRATO " +
                        "where ID_CONTRATO = " + chave[0] +
                        " and ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet rs = c.createStatement().executeQuery(sql);

                if (rs.next()) {
                    ano = Util.getAno(rs.getDate(1));
                    mes = Util.getMes(rs.getDate(1));
                }

                if (!comum.Funcao.mesEncerradoContabil(getTransacao(), id_orgao, ano, mes))
                    return false;
                Util.mensagemAlerta("Mês encerrado!");

                return true;
            } finally {
                c.close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Finds the latest end date among the aditivos whose ID_PARENTE is this contract, using the
     * shared connection from acesso.getConexao(). Spaces are stripped from the id, which is
     * embedded unquoted as it comes from ID_CONTRATO2.
     */
    private boolean possuiAditivoVencido(String contrato) {
        Connection c = acesso.getConexao();
        try {
            String sql = "SELECT max(A.DT_TERMINO)\n" +
                    "FROM CONTABIL_CONTRATO A\n" +
                    "WHERE A.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                    "AND A.ID_PARENTE = " + contrato.replace(" ", "");


            ResultSet rs = c.createStatement().executeQuery(sql);

            if (rs.next()) {
                Date d = rs.getDate(1);

                // A latest aditivo ending in 60 days returns false, while one ending in 10 days,
                // or no aditivo at all (a null maximum), returns true.
                if(d != null)
                    if (System.currentTimeMillis() + 86400000L * 45 < d.getTime())
                        return false;
                return true;
            }

            c.close();
            // This point is reached only when the query returns no row.
            return false;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Like the other setters below, this takes effect on the next editor opened by inserir or
     * alterar, because the values are copied into it when it is created.
     */
    public void setValidaDiretoria(boolean validaDiretoria) {
        this.validaDiretoria = validaDiretoria;
    }

    public boolean isEmailsLicitacao() {
        return emailsLicitacao;
    }

    public void setEmailsLicitacao(boolean emailsLicitacao) {
        this.emailsLicitacao = emailsLicitacao;
    }

    public void setExibirOrdensFornecimento(boolean exibirOrdensFornecimento) {
        this.exibirOrdensFornecimento = exibirOrdensFornecimento;
    }

    public boolean isExibirMensagemExecucao() {
        return exibirMensagemExecucao;
    }

    public void setExibirMensagemExecucao(boolean exibirMensagemExecucao) {
        this.exibirMensagemExecucao = exibirMensagemExecucao;
    }

    public boolean isBloquearExecucao() {
        return bloquearExecucao;
    }

    public void setBloquearExecucao(boolean bloquearExecucao) {
        this.bloquearExecucao = bloquearExecucao;
    }

    public boolean isPodeCadastrarSemProcesso() {
        return podeCadastrarSemProcesso;
    }

    public void setPodeCadastrarSemProcesso(boolean podeCadastrarSemProcesso) {
        this.podeCadastrarSemProcesso = podeCadastrarSemProcesso;
    }

    public boolean isPermitirDataVigencia() {
        return permitirDataVigencia;
    }

    public void setPermitirDataVigencia(boolean permitirDataVigencia) {
        this.permitirDataVigencia = permitirDataVigencia;
    }

    public boolean isHabilitarMemPca() {
        return habilitarMemPca;
    }

    /**
     * Also switches getGridColunas and getGridColunasTamanho between 8 and 10 columns the next
     * time they are read.
     */
    public void setHabilitarMemPca(boolean habilitarMemPca) {
        this.habilitarMemPca = habilitarMemPca;
    }
}
