/*
 * Runs the opening of an accounting year (exercicio) from a modal Swing dialog. Ticked check boxes
 * choose steps that rebuild the year's expense and revenue trees, re-link fichas, events, bank
 * accounts and parameters to the new rows, and copy data from the previous year or from a model
 * database. The Importar button calls importar, which starts a background thread that runs the
 * selected steps in a fixed order: codes are saved on the fichas before the rows they point to are
 * deleted, and the fichas are re-linked from those codes afterwards. Most steps read and write
 * through the shared field transacao, which is committed once at the end or rolled back when an
 * exception reaches run; a few helpers open their own connection and commit on their own. Plan
 * accounts are carried from last year by code: a code is looked up first in
 * contabil_plano_conta_anterior for this year, then as the same code at level 6 of this year's
 * plan.
 */
package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import static componente.Util.confirmado;
import static componente.Util.erro;
import static componente.Util.extrairInteiro;
import static componente.Util.extrairStr;
import static componente.Util.mensagemAlerta;
import static componente.Util.mensagemInformacao;
import static componente.Util.quotarStr;

/**
 * Modal dialog whose check boxes pick the steps. exercicio and the static orgao scope most
 * queries, with exercicio - 1 standing for the year whose data is carried forward. The background
 * thread and the event handlers share the connection fields and the check boxes, so a step reads a
 * box as it is at the moment that step runs, not as it was when Importar was clicked.
 */
public class DlgAbertura2015 extends javax.swing.JDialog {

    /**
     * Supplies the run's connections through novaTransacao, row counts through
     * getPrimeiroValorInt, and the connection handed to the Firebird generator in
     * atualizarContasBancarias.
     */
    private final Acesso acesso;
    /**
     * Non-null while a run is in progress. importar starts a thread only when it is null, and both
     * run's finally block and interrupt set it back to null so that the button can start another
     * run.
     */
    private Thread threadExportar;
    /**
     * Main connection of a run, opened inside run and used by nearly every step; its single commit
     * or rollback decides what the run leaves behind. getRegPlanoContaRef and importarEvento put a
     * fresh connection here when they find it closed.
     */
    private Connection transacao;
    private Connection transacaoModelo;
    /**
     * Connection to the FRANCA_MODELO database. It is opened only when the sub-alinea step is
     * selected and is read by importarSubalinea and importarTodosEvento. It is closed in the
     * finally block of importar when not null.
     */
    private Connection transacaoFranca;
    /**
     * Year being opened, fixed at construction. Queries use exercicio - 1 for the year whose data
     * is carried forward, e.g. opening 2016 reads 2015's rows.
     */
    private final int exercicio;
    /**
     * Set through setAutalizacao. When true, getPlanoAnterior also consults
     * contabil_plano_conta_anterior, and a successful run disposes the dialog instead of showing
     * the success message.
     */
    private boolean atualizacao;
    /**
     * Reference to this dialog, kept so the anonymous thread created in importar can call dispose
     * on it.
     */
    private DlgAbertura2015 dlgAbertura2015;
    /**
     * Organ code spliced into the parameter, cleanup and bank-account queries. Being static, one
     * value is shared by every instance of the dialog, and each step reads it as it stands when
     * that step runs.
     */
    public static String orgao;

    /**
     * Creates new form DlgAbertura2015
     *
     * @param pai
     * @param acesso
     * @param exercicio
     */
    public DlgAbertura2015(java.awt.Frame pai, Acesso acesso, int exercicio) {
        // The true argument makes the dialog modal to its parent frame.
        super(pai, true);
        this.acesso = acesso;
        initComponents();
        setLocationRelativeTo(pai);
        pbProgresso.setVisible(false);
        this.exercicio = exercicio;
        // Appends the year to the label text set by initComponents, e.g. "Abertura " becomes
        // "Abertura 2016".
        lblTitulo.setText(lblTitulo.getText() + exercicio);
        // Needs chkAberturaRealizada, so it has to run after initComponents. It ticks the box when
        // the stored REALIZADO_ABERTURA says the opening was already done.
        iniciarParametro();
        dlgAbertura2015 = this;
        // From 2017 on, the user cannot tick the expense and revenue import boxes or their
        // ficha-update boxes. Because run refuses years before 2015, those four steps are left to
        // the years 2015 and 2016.
        if (exercicio > 2016) {
            chkDespesa.setEnabled(false);
            chkReceita.setEnabled(false);
            chkAtualizarFicha.setEnabled(false);
            chkAtualizarFichaReceita.setEnabled(false);
        }

    }

    /**
     * Importando planos para o banco do usuário
     */
    public void importar() {
        // A click while a run is active finds threadExportar set and does nothing, so a second
        // click does not start a parallel run over the same connection fields.
        if (threadExportar == null) {
            // Anonymous Thread. start disables Importar and shows the progress bar, run does the
            // work, and interrupt resets the dialog.
            threadExportar = new Thread() {
                @Override
                public void start() {
                    // These lines run on the thread that calls start, before the new thread
                    // exists, so Importar is already disabled when any work begins.
                    btnImportar.setEnabled(false);
                    pbProgresso.setVisible(true);
                    super.start();
                }

                @Override
                public void run() {
                    try {
                        // The box labelled Importar Eventos CRE Modelo takes a short path. Only
                        // CRE events are copied from the model database and committed; the year
                        // check and every other box are ignored, and the Abertura Realizada flag
                        // is left unchanged. The return still passes through finally, which
                        // re-enables the buttons and closes the connections.
                        if (chkAtualizarFichaVarRenum1.isSelected()) {
                            txtLog.setText("");
                            transacao = acesso.novaTransacao();
                            transacaoModelo = ConnectionModelo("MODELO" + exercicio);
                            // tipo is the tail of a SQL condition on tipo_evento. confirmar false
                            // deletes this year's CRE events without asking, and tipoConexao 1
                            // reads the model database for the same year.
                            importarEvento(" = 'CRE'", false, 1);
                            transacao.commit();
                            mensagemInformacao("Importação Concluída!");
                            return;
                        } else {
                            // Years before 2015 are refused. A year whose Abertura Realizada box
                            // is ticked is refused too, so a second opening needs the box unticked
                            // first; unticking it by hand also writes 'N' through its action
                            // handler.
                            if (exercicio < 2015) {
                                mensagemAlerta("Verifique o exercicio logado!");
                                return;
                            } else if (chkAberturaRealizada.isSelected()) {
                                mensagemAlerta("Importação já realizada!");
                                return;
                            }
                        }
                        // Clears the log of an earlier run before the first step writes to it.
                        txtLog.setText("");
                        // Opened before any step, so the statements the steps run on it belong to
                        // the one transaction that ends in the commit below or the rollback in
                        // catch.
                        transacao = acesso.novaTransacao();
                        // The model database of the year (as MODELO2007 in FrmRecontabilizarAjuste).
                        if (chkDespesa.isSelected() || chkReceita.isSelected() || chkTodosEventos.isSelected()) {
                            transacaoModelo = ConnectionModelo("MODELO" + exercicio);
                        }
                        if (chkLimparDependencias.isSelected()) {
                            // Asks the user again before running. Its statements go through a
                            // separate connection that commits on its own, so the rollback below
                            // does not undo them. It runs first, so the steps below rebuild the
                            // references it clears.
                            limparDependencias();
                        }
                        // Step order matters here. importarDespesa saves each ficha's expense code
                        // in id_despesa_abertura and clears its link before replacing the year's
                        // expense rows; atualizarFichasDespesa then re-links the fichas from those
                        // saved codes, so it has to come after.
                        if (chkDespesa.isSelected()) {
                            importarDespesa();
                        }
                        if (chkAtualizarFicha.isSelected()) {
                            atualizarFichasDespesa();
                        }
                        // Runs after the expense import, so the level-6 rows it has just inserted
                        // get their four plan references from last year's rows with the same code.
                        if (chkAlteracaoCcDesdobramento.isSelected()) {
                            atualizarDesdobramentos();
                        }
                        if (chkAlteracaoCcDesdobramentoReceita.isSelected()) {
                            // From 2018 on, revenues are matched at level 7 through
                            // contabil_receita_anterior; up to 2017 they are matched at level 6 by
                            // their own code.
                            if (exercicio > 2017) {
                                atualizarDesdobramentosNovaReceita();
                            } else {
                                atualizarDesdobramentosReceita();
                            }
                        }
                        // Same pairing as for expenses: importarReceita saves the fichas' revenue
                        // codes before rebuilding the tree, and atualizarFichasReceita re-links
                        // the fichas from those codes afterwards.
                        if (chkReceita.isSelected()) {
                            importarReceita();
                        }
                        if (chkAtualizarFichaReceita.isSelected()) {
                            atualizarFichasReceita();
                        }
                        if (chkAtualizarFichaExtra.isSelected()) {
                            atualizarFichasExtra();
                        }
                        // Copies last year's VAR events. The Mov and Renum boxes under this one
                        // change which events are copied and how their fichas are numbered.
                        if (chkAtualizarFichaVar.isSelected()) {
                            importarFichaVar();
                        }
                        if (chkAtualizarContaBancaria.isSelected()) {
                            atualizarContasBancarias();
                        }
                        if (chkEvento.isSelected()) {
                            // Copies every event type of the previous year within this database: "
                            // is not null " matches any type, and tipoConexao 0 makes
                            // importarEvento read exercicio - 1 through transacao.
                            importarEvento(" is not null ", false, 0);
                        }
                        if (chkTodosEventos.isSelected()) {
                            // Copies this year's events from the model database, all types but
                            // VAR; VAR events come from last year through importarFichaVar.
                            importarEvento(" <> 'VAR'", false, 1);
                        }
                        if (chkSubalinea.isSelected()) {
                            transacaoFranca = ConnectionModelo("FRANCA_MODELO");
                            importarSubalinea();
                        }
                        // Runs last, after the other steps. inserirParametros copies
                        // REALIZADO_ABERTURA from last year's row, and the flag write just after
                        // the commit replaces it with 'S'.
                        if (chkParametros.isSelected()) {
                            importarParametros();
                        }
                        // This single commit covers every statement run on transacao. Helpers that
                        // open their own connection, such as limparDependencias and
                        // updateDesdobramentosReceita, have already committed.
                        transacao.commit();
                        //----REALIZADO ABERTURA----//
                        chkAberturaRealizada.setSelected(true);
                        // setSelected does not fire the box's ActionListener, so the handler is
                        // called directly to store 'S'. It uses its own connection and commits
                        // alone, after the main commit.
                        chkAberturaRealizadaActionPerformed(null);
                        // In an unattended run (see setAutalizacao) the dialog is closed without
                        // the success message.
                        if (atualizacao) {
                            dlgAbertura2015.dispose();
                        } else {
                            mensagemInformacao("Abertura Concluída!");
                        }
                    } catch (Exception ex) {
                        // Undoes the statements run on transacao since it was opened; work that
                        // helpers committed on their own connections stays in place.
                        try {
                            transacao.rollback();
                        } catch (SQLException ex1) {
                        }
                        erro("Falha ao realizar abertura", ex);
                        ex.printStackTrace();
                    } finally {
                        // The buttons come back here whatever the outcome; btFechar may have been
                        // disabled by setAutalizacao before the run.
                        btnImportar.setEnabled(true);
                        btFechar.setEnabled(true);
                        // Runs after success and after failure, so the buttons come back whether
                        // the run finished or failed. A successful unattended run has already
                        // disposed the dialog, so it is not shown again.
                        if (!atualizacao || !chkAberturaRealizada.isSelected()) {
                            setVisible(true);
                        }
                        // Cleared so that the next click on Importar can start a new run.
                        threadExportar = null;
                        try {
                            // Closes the connections opened for the run. The fields keep their
                            // references, and the next run assigns new connections to them.
                            if (transacao != null) {
                                transacao.close();
                            }
                            if (transacaoModelo != null) {
                                transacaoModelo.close();
                            }
                            if (transacaoFranca != null) {
                                transacaoFranca.close();
                            }
                        } catch (SQLException ex1) {
                        }
                    }
                }

                @Override
                public void interrupt() {
                    super.interrupt();
                    threadExportar = null;
                    btFechar.setEnabled(true);
                    btnImportar.setEnabled(true);
                    mensagemInformacao("Importação interrompida!");
                }
            };
            threadExportar.start();
        }
    }

    /**
     * Removes this year's links from expenses, revenues and extra fichas to plan accounts, deletes
     * the year's events and their items and the organ's razao, diario and abertura rows, and
     * clears plan links on liquidacoes and conta_plano. It uses its own connection c and commits
     * after each statement, so a failure part way keeps the parts already done; the error is
     * printed and swallowed, and importar goes on with the next step.
     */
    private void limparDependencias() {
        // If the user declines, nothing is cleared and the run carries on with the other selected
        // steps.
        if (!confirmado("Deseja realmente limpar as dependências?")) {
            return;
        }
        //----------PARTE1------------//
        addLog("Limpando dependências...", true);
        Connection c = acesso.novaTransacao();
        String sql = "UPDATE CONTABIL_DESPESA D \n"
                + "SET D.id_regplano = NULL\n"
                + ",D.id_contrapartida = NULL\n"
                + ",D.id_vpdadianta = NULL\n"
                + ",D.id_contrapartida_resto = NULL \n"
                + "WHERE D.id_exercicio = " + exercicio;
        try {
            Statement ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            sql = "UPDATE CONTABIL_RECEITA R \n"
                    + "SET R.id_regplano = NULL\n"
                    + "WHERE R.id_exercicio = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            sql = "UPDATE CONTABIL_FICHA_EXTRA F \n"
                    + "SET F.id_regplano = NULL\n"
                    + "WHERE F.id_exercicio = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            //----------PARTE2------------//
            sql = "DELETE FROM CONTABIL_EVENTO_ITEM I\n"
                    + "WHERE I.id_item IN (SELECT CI.id_item\n"
                    + "FROM contabil_evento_item CI \n"
                    + "INNER JOIN contabil_evento E on E.id_evento = CI.id_evento \n"
                    + "WHERE E.id_exercicio = " + exercicio + ")";
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            sql = "DELETE FROM CONTABIL_EVENTO E\n"
                    + "WHERE E.id_exercicio = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            // These three deletes are limited to the static orgao, while the statements above
            // cover every organ of the year.
            sql = "delete from contabil_razao  where id_orgao = " + quotarStr(orgao) + " and id_exercicio = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            sql = "delete from contabil_diario  where id_orgao = " + quotarStr(orgao) + " and id_exercicio = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            sql = "delete from contabil_abertura where id_orgao = " + quotarStr(orgao) + " and id_exercicio = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            //----------PARTE3------------//
            sql = "update contabil_liquidacao l set l.id_aplicacao13 = null\n"
                    + "where l.id_aplicacao13 is not null and "
                    + "(select id_exercicio from contabil_plano_conta pc where pc.id_regplano = l.id_aplicacao13) = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            sql = "update contabil_conta_plano set id_regplano = null where id_exercicio = " + exercicio;
            ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
            addLog("ok", false);
        } catch (Exception e) {
            // An error stops the remaining statements of the cleanup; the log then lacks the
            // trailing "ok", and the run does not fail because of it.
            System.out.println("Erro ao limpar dependencias ->" + e);
        } finally {
            try {
                c.close();
            } catch (Exception erroFechar) {
            }
        }
    }

    /**
     * Counts this year's expense rows. When some exist, their codes are first saved on the fichas;
     * then importarDespesas deletes and rebuilds the year's expenses whether rows existed or not.
     */
    private void importarDespesa() throws Exception {
        String sql = "select coalesce(count(ID_REGDESPESA), 0) \n"
                + "from CONTABIL_DESPESA \n"
                + "where ID_EXERCICIO = " + exercicio;
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        rs.getStatement().close();
        if (contador > 0) {
            addLog("Verificado que já possui despesas cadastradas", true);
            prepararFichaDespesa();
        }
        importarDespesas();
    }

    /**
     * Chooses between replacing this year's parameter row for the organ and inserting a first one;
     * in both cases the values come from last year's row.
     */
    private void importarParametros() throws Exception {
        String sql = "select coalesce(count(*), 0) \n"
                + "from CONTABIL_PARAMETRO \n"
                + "where ID_EXERCICIO = " + exercicio + "\n"
                + "and ID_ORGAO = " + quotarStr(orgao);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        rs.getStatement().close();
        if (contador > 0) {
            addLog("Verificado que já possui parametro cadastrado", true);
            inserirParametros(true);
        } else {
            inserirParametros(false);
        }
    }

    /**
     * Copies the previous year's CONTABIL_PARAMETRO row for the organ. The SELECT column list and
     * the INSERT column list must keep the same names in the same order, and the number of ? marks
     * must equal the number of selected columns, because values are bound by position. If no
     * previous-year row exists, nothing is inserted and the year's row, if any, is kept.
     */
    private void inserirParametros(boolean apagar) throws Exception {
        String sql = "select ID_EXERCICIO, ID_ORGAO, IMPRIMIR_OF, LIQUIDAR_PAGAR_EMPENHO, PAGAR_SEM_SALDO,\n"
                + "MENU_EMPENHO, LIMITE_SUPLEMENTACAO, LIMITE_SUPLEMENTACAO_VALOR, USAR_LIMITE_SUPLEMENTACAO, DADOS_ULTIMO_EMPENHO, VALIDAR_LICITACAO,\n"
                + "LANCAR_REO, USAR_FONTE_ORIGEM, USAR_META, PARCELAR_PAGTO, IMPRIMIR_RETENCAO, SOMAR_BAR, IMPRIMIR_EMPENHO_SALVAR, CAMPOS_COMP_FORNECEDOR,\n"
                + "SEQ_DIARIO, SEQ_BANCO, ASSINATURA_SECRETARIO, VL_ALIQUOTA_ICMS, PREEMPENHO, NUM_HABITANTE, ADIANTAMENTO, LANCTO_RECEITA, EMPEXTRA_AUTO,\n"
                + "IMP_ANUL_FICHASSALDO_COMP, COTA_MENSAL, MENU, ASSINATURA_TESOUREIRO, ASSINATURA_CONTADOR, LICITACAO, RECURSO_EMPENHO, ALTERAR_EMPENHO,\n"
                + "PRAZO_PGTO, NUM_SUBRESTO, ARQUIVO_TRANSFERENCIA, MES_EMAIL_TRANSFERENCIA, DATA_EMAIL_TRANSF_DIARIA, FORNECEDOR_C, ANULAR_OF, ALERTA_RESTO,\n"
                + "EMISSAO_NOTA, CHECAR_ESTOQUE, TXT_REO_PUBLICA, NOVO_MENU, ABERTURA_RESTO, TETO_INSS, TETO_MAXIMO_INSS, VALIDAR_DT_HOMOLOGA, DIRETORIA_REQUISITANTE,\n"
                + "REALIZADO_ABERTURA, SIOPS, VALIDAR_FORNECEDOR_DOC, NAO_MOSTRA_DATA_EMPENHO, IMPRIMIR_SUBEMPENHO, ALTERAR_DT_ADIANTAMENTO, TELA_LIQUIDAR_EMPENHO,\n"
                + "RELAT_ADIANTAMENTO_FAVORAVEL, CONCL_ADIANTAMENTO_FAVORAVEL, RELAT_ADIANTAMENTO_DESFAVORAVEL, CONCL_ADIANTAMENTO_DESFAVORAVEL, ASS_RESP_PROCES_NT_EMPENHO,\n"
                + "IMPRIMIR_EMP_SUBEMPENHO, ENVIAR_EMPENHO_EMAIL, ASSINATURA_SETORIZADA, PERMITIR_SUBEMPENHO, IMPRIMIR_LIQUIDACAO_SALVAR\n"
                + "from CONTABIL_PARAMETRO \n"
                + "where ID_EXERCICIO = " + (exercicio - 1) + "\n"
                + "and ID_ORGAO = " + quotarStr(orgao);
        // The row is read and written through transacao, committed at the end of the run.
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        if (rs.next()) {
            if (apagar) {
                //apagar dados
                sql = "DELETE FROM CONTABIL_PARAMETRO\n"
                        + "WHERE id_exercicio = " + exercicio + "\n"
                        + "AND id_orgao = " + quotarStr(orgao);
                // The delete runs on transacao, so a failed insert rolls it back with the run.
                Statement ss = transacao.createStatement();
                ss.executeUpdate(sql);
            }
            addLog("Inserindo parametros...", true);
            // Progress for this step is a single unit: maximum 1, set to 1 once the row is in.
            pbProgresso.setMaximum(1);
            sql = "INSERT INTO CONTABIL_PARAMETRO (ID_EXERCICIO, ID_ORGAO, IMPRIMIR_OF, LIQUIDAR_PAGAR_EMPENHO, PAGAR_SEM_SALDO,\n"
                    + "MENU_EMPENHO, LIMITE_SUPLEMENTACAO, LIMITE_SUPLEMENTACAO_VALOR, USAR_LIMITE_SUPLEMENTACAO, DADOS_ULTIMO_EMPENHO, VALIDAR_LICITACAO,\n"
                    + "LANCAR_REO, USAR_FONTE_ORIGEM, USAR_META, PARCELAR_PAGTO, IMPRIMIR_RETENCAO, SOMAR_BAR, IMPRIMIR_EMPENHO_SALVAR, CAMPOS_COMP_FORNECEDOR,\n"
                    + "SEQ_DIARIO, SEQ_BANCO, ASSINATURA_SECRETARIO, VL_ALIQUOTA_ICMS, PREEMPENHO, NUM_HABITANTE, ADIANTAMENTO, LANCTO_RECEITA, EMPEXTRA_AUTO,\n"
                    + "IMP_ANUL_FICHASSALDO_COMP, COTA_MENSAL, MENU, ASSINATURA_TESOUREIRO, ASSINATURA_CONTADOR, LICITACAO, RECURSO_EMPENHO, ALTERAR_EMPENHO,\n"
                    + "PRAZO_PGTO, NUM_SUBRESTO, ARQUIVO_TRANSFERENCIA, MES_EMAIL_TRANSFERENCIA, DATA_EMAIL_TRANSF_DIARIA, FORNECEDOR_C, ANULAR_OF, ALERTA_RESTO,\n"
                    + "EMISSAO_NOTA, CHECAR_ESTOQUE, TXT_REO_PUBLICA, NOVO_MENU, ABERTURA_RESTO, TETO_INSS, TETO_MAXIMO_INSS, VALIDAR_DT_HOMOLOGA, DIRETORIA_REQUISITANTE,\n"
                    + "REALIZADO_ABERTURA, SIOPS, VALIDAR_FORNECEDOR_DOC, NAO_MOSTRA_DATA_EMPENHO, IMPRIMIR_SUBEMPENHO, ALTERAR_DT_ADIANTAMENTO, TELA_LIQUIDAR_EMPENHO,\n"
                    + "RELAT_ADIANTAMENTO_FAVORAVEL, CONCL_ADIANTAMENTO_FAVORAVEL, RELAT_ADIANTAMENTO_DESFAVORAVEL, CONCL_ADIANTAMENTO_DESFAVORAVEL, ASS_RESP_PROCES_NT_EMPENHO,\n"
                    + "IMPRIMIR_EMP_SUBEMPENHO, ENVIAR_EMPENHO_EMAIL, ASSINATURA_SETORIZADA, PERMITIR_SUBEMPENHO, IMPRIMIR_LIQUIDACAO_SALVAR) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,\n"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement ps = transacao.prepareStatement(sql);
            // Copies every selected column into the parameter of the same position, then
            // overwrites the first two with this year and organ. Opening 2016, for example, last
            // year's row with ID_EXERCICIO 2015 is stored with ID_EXERCICIO 2016 and every other
            // column unchanged.
            for (int j = 1; j <= rs.getMetaData().getColumnCount(); j++) {
                ps.setObject(j, rs.getObject(j));
            }
            ps.setInt(1, exercicio);
            ps.setString(2, orgao);
            ps.executeUpdate();
            ps.close();
            pbProgresso.setValue(1);
            addLog("ok", false);
        }
    }

    /**
     * For one expense code of this year, finds the four plan accounts the same code pointed to
     * last year (id_regplano, contrapartida, vpdadianta and contrapartida resto), takes their
     * codes and maps each to a reg of this year: buscarMudancaConta first, then buscarContaAtual
     * for an unchanged code. A reference found nowhere stays 0, and updateDesdobramentos writes
     * the four results to the row identified by idRegDespesa.
     */
    private void atualizaDesdobramentos(String idDespesa, int idRegDespesa) {
        int idContraPartida = 0;
        int idVpdAdianta = 0;
        int idConta = 0;
        int idContraPartidaLiqRestos = 0;
        // Each of the four queries returns the plan code of last year's account held in one column
        // of the expense; group by 1 removes repeated codes, and only the first code read is used.
        String sqlContraPartidaLiqRestos = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.ID_CONTRAPARTIDA_RESTO from contabil_despesa d\n"
                + "where d.id_despesa = '" + idDespesa + "'\n"
                + "and d.id_exercicio = " + (exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n group by 1";
        String sqlContraPartida = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.ID_CONTRAPARTIDA from contabil_despesa d\n"
                + "where d.id_despesa = '" + idDespesa + "'\n"
                + "and d.id_exercicio = " + (exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n group by 1";
        String sqlVpdAdianta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.ID_VPDADIANTA from contabil_despesa d\n"
                + "where d.id_despesa = '" + idDespesa + "'\n"
                + "and d.id_exercicio = " + (exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n group by 1";
        String sqlConta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select d.id_regplano from contabil_despesa d\n"
                + "where d.id_despesa = '" + idDespesa + "'\n"
                + "and d.id_exercicio = " + (exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n group by 1";
        try {
            ResultSet rsConta = transacao.createStatement().executeQuery(sqlConta);
            ResultSet rsContraPartida = transacao.createStatement().executeQuery(sqlContraPartida);
            ResultSet rsContraPartidaLiqRestos = transacao.createStatement().executeQuery(sqlContraPartidaLiqRestos);
            ResultSet rsVpdAdianta = transacao.createStatement().executeQuery(sqlVpdAdianta);
            // Example: last year's row points to code P. If contabil_plano_conta_anterior maps P
            // for this year, that reg is used; otherwise the reg of P at level 6 in this year's
            // plan; otherwise 0.
            if (rsConta.next()) {
                idConta = buscarMudancaConta(rsConta.getString(1));
                if (idConta == 0) {
                    idConta = buscarContaAtual(rsConta.getString(1));
                }
            }
            if (rsContraPartida.next()) {
                idContraPartida = buscarMudancaConta(rsContraPartida.getString(1));
                if (idContraPartida == 0) {
                    idContraPartida = buscarContaAtual(rsContraPartida.getString(1));
                }
            }
            if (rsVpdAdianta.next()) {
                idVpdAdianta = buscarMudancaConta(rsVpdAdianta.getString(1));
                if (idVpdAdianta == 0) {
                    idVpdAdianta = buscarContaAtual(rsVpdAdianta.getString(1));
                }
            }
            if (rsContraPartidaLiqRestos.next()) {
                idContraPartidaLiqRestos = buscarMudancaConta(rsContraPartidaLiqRestos.getString(1));
                if (idContraPartidaLiqRestos == 0) {
                    idContraPartidaLiqRestos = buscarContaAtual(rsContraPartidaLiqRestos.getString(1));
                }
            }
            //atualizando conta vigente.
            updateDesdobramentos(idConta, idRegDespesa, idContraPartida, idVpdAdianta, idContraPartidaLiqRestos);
        } catch (Exception e) {
            // Any error is printed with the reg, the row is left unchanged, and the caller goes on
            // with the next row.
            System.out.println("Erro -> " + e + " \n idRegDespesa " + idRegDespesa);
        }
    }

    /**
     * Writes the four resolved refs into one expense row through transacao, so rows the run has
     * just imported are seen, and the run's commit keeps them. Zeros are written as 0, not NULL.
     */
    private void updateDesdobramentos(int idRegPlano, int idRegDespesa, int idContraPartida, int idVpdAdianta, int idContraPartidaLiqRestos) {
        String sql = "UPDATE CONTABIL_DESPESA D\n"
                + "SET D.id_regplano = " + idRegPlano + "\n,D.id_contrapartida = " + idContraPartida + "\n,D.ID_CONTRAPARTIDA_RESTO = " + idContraPartidaLiqRestos + "\n,D.id_vpdadianta = " + idVpdAdianta + "\n"
                + "WHERE D.id_regdespesa = " + idRegDespesa;
        // A failing update is printed and ignored, so the row keeps its old references and the
        // run's commit still goes ahead.
        try {
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        } catch (Exception e) {
            System.out.println("Erro ->" + e);
        }
    }

    /**
     * Walks this year's level-6 expenses and resolves each one's plan links with
     * atualizaDesdobramentos. The rows come from transacao, so expenses inserted earlier in the
     * same run are included. An error ends the walk and is printed, not passed on.
     */
    private void atualizarDesdobramentos() {
        //-------tratando despesa-----//
        String sql = "select d.id_despesa, d.id_regdespesa from contabil_despesa d\n"
                + "where d.id_exercicio = " + exercicio + "\n"
                + "and d.nivel = 6";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                atualizaDesdobramentos(rs.getString(1), rs.getInt(2));
                addLog("Atualizando Despesa - Cod: " + rs.getString(1), true);
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Walks this year's level-6 revenues and hands each code, reg and competencia to
     * atualizaDesdobramentosReceita; an error ends the walk and is only printed.
     */
    private void atualizarDesdobramentosReceita() {
        //-------tratando receita-----//
        String sql = "select r.id_receita, r.id_regreceita, r.competencia from contabil_receita r \n"
                + "where r.id_exercicio = " + exercicio + "\n"
                + "and r.nivel = 6";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                atualizaDesdobramentosReceita(rs.getString(1), rs.getInt(2), rs.getString(3));
                addLog("Atualizando Receita - Cod: " + rs.getString(1), true);
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Finds the plan account that last year's revenue with this code pointed to, maps its code to
     * this year's reg as the expense version does, and writes it with competencia through
     * updateDesdobramentosReceita. That update runs on its own connection and commits at once, so
     * it is kept even if the run later rolls back.
     */
    private void atualizaDesdobramentosReceita(String idReceita, int idRegReceita, String competencia) {
        int idConta = 0;
        String sqlConta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select r.id_regplano from contabil_receita r\n"
                + "where r.id_receita = '" + idReceita + "'"
                + "and r.id_exercicio = " + (exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n"
                + "group by 1";
        try {
            ResultSet rsConta = transacao.createStatement().executeQuery(sqlConta);
            if (rsConta.next()) {
                idConta = buscarMudancaConta(rsConta.getString(1));
                if (idConta == 0) {
                    idConta = buscarContaAtual(rsConta.getString(1));
                }
            }
            updateDesdobramentosReceita(idConta, idRegReceita, competencia);
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Writes one revenue row on its own connection and commits at once. A zero plan becomes the
     * text null through the boxed conditional, so SQL NULL is stored. competencia goes into the
     * SQL without quotes: a null competencia is written as NULL, and any other value has to be
     * readable by the SQL exactly as it stands.
     */
    @Deprecated
    private void updateDesdobramentosReceita(int idRegPlano, int idRegReceita, String competencia) {
        Connection c = acesso.novaTransacao();
        String sql = "UPDATE contabil_receita R\n"
                + "SET R.id_regplano = " + (idRegPlano == 0 ? null : idRegPlano) + ", \n"
                + "r.competencia = " + competencia
                + "\nWHERE R.id_regreceita = " + idRegReceita;
        try {
            Statement ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Same as the three-argument version, but also sets ID_RECEITA_SIOPE. That code is text and
     * goes as a parameter, kept as it is.
     */
    private void updateDesdobramentosReceita(int idRegPlano, int idRegReceita, String competencia, String id_receita_siope) {
        Connection c = acesso.novaTransacao();
        String sql = "UPDATE contabil_receita R\n"
                + "SET R.id_regplano = " + (idRegPlano == 0 ? null : idRegPlano) + ", \n"
                + "r.competencia = " + competencia
                + ", \nr.ID_RECEITA_SIOPE = ?\nWHERE R.id_regreceita = " + idRegReceita;
        try {
            PreparedStatement ss = c.prepareStatement(sql);
            ss.setString(1, id_receita_siope);
            ss.executeUpdate();
            c.commit();
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }

    /**
     * Returns this year's reg that contabil_plano_conta_anterior assigns to a plan code, provided
     * the code was a level-6 account in last year's plan. Returns 0 when no row matches or the
     * query fails. The code is spliced between quotes.
     */
    private int buscarMudancaConta(String conta) {
        int idConta = 0;
        String sql = "select pa.id_regplano from contabil_plano_conta_anterior pa\n"
                + "inner join contabil_plano_conta pc on pc.id_plano = pa.id_plano\n"
                + "where pa.id_plano = '" + conta + "'\n"
                + "and pc.nivel = 6\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n"
                + "and pa.id_exercicio = " + exercicio;
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                idConta = rs.getInt(1);
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
        return idConta;
    }

    /**
     * Returns the reg of the same code at level 6 in this year's plan, or 0 when there is none or
     * the query fails. Callers use it after buscarMudancaConta when the code has no mapping.
     */
    private int buscarContaAtual(String conta) {
        int idConta = 0;
        String sql = "select pc.id_regplano from contabil_plano_conta pc\n"
                + "where pc.id_plano = '" + conta + "'\n"
                + "and pc.nivel = 6\n"
                + "and pc.id_exercicio =  " + exercicio;
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                idConta = rs.getInt(1);
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
        return idConta;
    }

    /**
     * Counts this year's revenue rows. Only when some exist are the fichas' revenue codes saved
     * and the year's revenues rebuilt by importarReceitas; a year with no revenue rows is left as
     * it is.
     */
    private void importarReceita() throws Exception {
        String sql = "select coalesce(count(ID_REGRECEITA), 0) \n"
                + "from CONTABIL_RECEITA \n"
                + "where ID_EXERCICIO = " + exercicio;
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        rs.getStatement().close();
        if (contador > 0) {
            addLog("Verificado que já possui receitas cadastradas", true);
            prepararFichaReceita();
            importarReceitas();
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        btnImportar = new javax.swing.JButton();
        chkAtualizarFicha = new javax.swing.JCheckBox();
        chkDespesa = new javax.swing.JCheckBox();
        pbProgresso = new javax.swing.JProgressBar();
        lblTitulo = new javax.swing.JLabel();
        btFechar = new javax.swing.JButton();
        lblLog = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtLog = new javax.swing.JTextArea();
        chkReceita = new javax.swing.JCheckBox();
        chkAtualizarFichaReceita = new javax.swing.JCheckBox();
        eddyLinkLabel1 = new componente.EddyLinkLabel();
        chkAberturaRealizada = new javax.swing.JCheckBox();
        chkLocal = new javax.swing.JCheckBox();
        chkAtualizarFichaExtra = new javax.swing.JCheckBox();
        chkAtualizarFichaVar = new javax.swing.JCheckBox();
        jSeparator1 = new javax.swing.JSeparator();
        chkAtualizarFichaVarMov = new javax.swing.JCheckBox();
        chkAtualizarFichaVarRenum = new javax.swing.JCheckBox();
        jSeparator2 = new javax.swing.JSeparator();
        chkAtualizarContaBancaria = new javax.swing.JCheckBox();
        jSeparator3 = new javax.swing.JSeparator();
        chkEvento = new javax.swing.JCheckBox();
        chkTodosEventos = new javax.swing.JCheckBox();
        chkAtualizarFichaVarRenum1 = new javax.swing.JCheckBox();
        chkSubalinea = new javax.swing.JCheckBox();
        chkAlteracaoCcDesdobramento = new javax.swing.JCheckBox();
        chkAlteracaoCcDesdobramentoReceita = new javax.swing.JCheckBox();
        chkLimparDependencias = new javax.swing.JCheckBox();
        chkParametros = new javax.swing.JCheckBox();

        // The title-bar close button does nothing. Fechar disposes the dialog, and setAutalizacao
        // disables that button until run's finally block turns it back on.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Importação do Plano de Contas");

        btnImportar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImportar.setText("Importar");
        btnImportar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImportarActionPerformed(evt);
            }
        });

        chkAtualizarFicha.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAtualizarFicha.setText("Atualizar Fichas de Despesa");

        chkDespesa.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkDespesa.setText("Importar Despesa Orçamentárias");

        pbProgresso.setVisible(false);

        lblTitulo.setFont(new java.awt.Font("Tahoma", 1, 12));
        lblTitulo.setText("Abertura ");

        btFechar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btFechar.setText("Fechar");
        btFechar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btFecharActionPerformed(evt);
            }
        });

        lblLog.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        lblLog.setText("Log:");

        txtLog.setColumns(20);
        txtLog.setFont(new java.awt.Font("Dialog", 0, 13)); // NOI18N
        txtLog.setRows(5);
        jScrollPane1.setViewportView(txtLog);

        chkReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkReceita.setText("Importar Receita Orçamentárias (Modelo)");

        chkAtualizarFichaReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAtualizarFichaReceita.setText("Atualizar Fichas de Receita");

        eddyLinkLabel1.setText("Limpar Seleção");
        eddyLinkLabel1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        eddyLinkLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        chkAberturaRealizada.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAberturaRealizada.setText("Abertura Realizada");
        // A user click stores the box state in REALIZADO_ABERTURA at once, through
        // chkAberturaRealizadaActionPerformed.
        chkAberturaRealizada.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAberturaRealizadaActionPerformed(evt);
            }
        });

        chkLocal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkLocal.setText("Network Local");

        chkAtualizarFichaExtra.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAtualizarFichaExtra.setText("Atualizar Fichas Extra Orçamentária");

        chkAtualizarFichaVar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAtualizarFichaVar.setText("Importar Fichas Variação (Exercicio Anterior)");

        chkAtualizarFichaVarMov.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAtualizarFichaVarMov.setText("Somente as com movimentações");

        chkAtualizarFichaVarRenum.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAtualizarFichaVarRenum.setText("Renumerar");

        chkAtualizarContaBancaria.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAtualizarContaBancaria.setText("Atualizar conta bancária");

        chkEvento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkEvento.setText("Importar Eventos Contábeis");

        chkTodosEventos.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkTodosEventos.setText("Importar Eventos Contábeis (Fr)");

        chkAtualizarFichaVarRenum1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // This box selects the CRE-only path in importar, which ignores the other boxes.
        chkAtualizarFichaVarRenum1.setText("Importar Eventos CRE Modelo");

        chkSubalinea.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkSubalinea.setText("Relacionar contas contabeis com sub-alinea da receita");

        chkAlteracaoCcDesdobramento.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAlteracaoCcDesdobramento.setText("Atualizar Conta Cont Desdobramentos Sub");

        chkAlteracaoCcDesdobramentoReceita.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkAlteracaoCcDesdobramentoReceita.setText("Atualizar Conta Cont Sub-alinea Receita");

        chkLimparDependencias.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkLimparDependencias.setText("Limpar dependências de contas contábeis");

        chkParametros.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        chkParametros.setText("Importar Parametros do Sistema");

        // Generated GroupLayout. The step boxes sit in columns, separators divide the variation,
        // bank-account and event groups, and the log area takes the spare height.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(pbProgresso, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(eddyLinkLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(btnImportar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(btFechar, javax.swing.GroupLayout.PREFERRED_SIZE, 97, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lblTitulo)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkDespesa)
                                    .addComponent(chkReceita)
                                    .addComponent(chkAlteracaoCcDesdobramento))
                                .addGap(38, 38, 38)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkAtualizarFichaReceita)
                                    .addComponent(chkAtualizarFicha)
                                    .addComponent(chkAtualizarFichaExtra)
                                    .addComponent(chkParametros))))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chkLocal)
                            .addComponent(chkAberturaRealizada)
                            .addComponent(chkLimparDependencias)))
                    .addComponent(jSeparator2)
                    .addComponent(jSeparator3)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(chkAlteracaoCcDesdobramentoReceita)
                            .addComponent(chkAtualizarContaBancaria)
                            .addComponent(lblLog)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(chkAtualizarFichaVar)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkAtualizarFichaVarRenum)
                                    .addComponent(chkAtualizarFichaVarMov)))
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkEvento)
                                    .addComponent(chkAtualizarFichaVarRenum1))
                                .addGap(96, 96, 96)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(chkSubalinea)
                                    .addComponent(chkTodosEventos))))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTitulo)
                    .addComponent(chkAberturaRealizada))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkDespesa)
                    .addComponent(chkAtualizarFicha)
                    .addComponent(chkLocal))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkReceita)
                    .addComponent(chkAtualizarFichaReceita)
                    .addComponent(chkLimparDependencias))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAtualizarFichaExtra)
                    .addComponent(chkAlteracaoCcDesdobramento))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAlteracaoCcDesdobramentoReceita)
                    .addComponent(chkParametros))
                .addGap(10, 10, 10)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAtualizarFichaVar)
                    .addComponent(chkAtualizarFichaVarMov))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(chkAtualizarFichaVarRenum)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(chkAtualizarContaBancaria)
                .addGap(18, 18, 18)
                .addComponent(jSeparator3, javax.swing.GroupLayout.PREFERRED_SIZE, 12, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkEvento)
                    .addComponent(chkTodosEventos))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(chkAtualizarFichaVarRenum1)
                    .addComponent(chkSubalinea))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lblLog)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pbProgresso, javax.swing.GroupLayout.PREFERRED_SIZE, 24, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnImportar)
                    .addComponent(btFechar)
                    .addComponent(eddyLinkLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Fixed starting size, then centred on the screen; the constructor afterwards centres the
        // dialog on its parent frame.
        setSize(new java.awt.Dimension(733, 624));
        setLocationRelativeTo(null);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs on the event thread and returns as soon as importar has started the background thread.
     */
    private void btnImportarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImportarActionPerformed
        importar();
    }//GEN-LAST:event_btnImportarActionPerformed

    private void btFecharActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btFecharActionPerformed
        // Closes the dialog; nothing here waits for a run in progress or stops it.
        dispose();
    }//GEN-LAST:event_btFecharActionPerformed

    /**
     * Unticks eight boxes: the expense, revenue, ficha-update and variation ones. The event,
     * sub-alinea, parameter, cleanup, desdobramento, bank-account and CRE boxes keep their state.
     */
    private void eddyLinkLabel1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel1MouseClicked
        chkDespesa.setSelected(false);
        chkReceita.setSelected(false);
        chkAtualizarFicha.setSelected(false);
        chkAtualizarFichaReceita.setSelected(false);
        chkAtualizarFichaExtra.setSelected(false);
        chkAtualizarFichaVar.setSelected(false);
        chkAtualizarFichaVarMov.setSelected(false);
        chkAtualizarFichaVarRenum.setSelected(false);
    }//GEN-LAST:event_eddyLinkLabel1MouseClicked

    /**
     * Stores 'S' or 'N' in REALIZADO_ABERTURA for every organ's row of this year, on a separate
     * connection committed at once. run also calls this handler with a null event after its own
     * commit.
     */
    private void chkAberturaRealizadaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkAberturaRealizadaActionPerformed
        //----REALIZADO ABERTURA----//
        Connection c = acesso.novaTransacao();
        try {
            String vl = "";
            if (chkAberturaRealizada.isSelected()) {
                vl = "'S'";
            } else {
                vl = "'N'";
            }
            String sql = "UPDATE CONTABIL_PARAMETRO SET REALIZADO_ABERTURA = " + vl + "\n"
                    + "where id_exercicio = " + exercicio;
            Statement ss = c.createStatement();
            ss.executeUpdate(sql);
            c.commit();
        } catch (SQLException ex) {
            erro("Falha ao salvar parametro!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }//GEN-LAST:event_chkAberturaRealizadaActionPerformed

    /**
     * Next key for a table, computed as MAX + 1 and read through transacao, so rows inserted
     * earlier in the same run are counted. With a maximum of 120 the next key is 121. An empty
     * table gives MAX NULL, which getInt reads as 0, so the first key is 1. The table and column
     * names are spliced into the SQL.
     */
    private Integer getChave(String tabela, String chave) throws SQLException {
        String sql = "SELECT MAX(" + chave + ") AS REG FROM " + tabela;
        Statement s = transacao.createStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1) + 1;
        }
        return null;
    }

    /**
     * Appends to the log area. novaLinha true starts a new line and false continues the current
     * one, so a step writes "Apagando despesas..." and later appends "  ok" to the same line. The
     * caret moves to the end so the area scrolls to the newest text.
     */
    private void addLog(String linha, boolean novaLinha) {
        if (novaLinha) {
            this.txtLog.setText(txtLog.getText() + "\n" + linha);
        } else {
            this.txtLog.setText(txtLog.getText() + linha);
        }
        this.txtLog.setCaretPosition(txtLog.getDocument().getLength());
    }

    /**
     * Preparar fichas gravando na tabela de fichas o antigo código de despesa
     *
     * @throws Exception
     */
    private void prepararFichaDespesa() throws Exception {
        addLog("Preparando fichas de despesa...", true);
        String sql = "select F.id_ficha, F.id_exercicio, F.id_orgao, D.id_despesa\n"
                + "\n"
                + "from contabil_ficha_despesa f\n"
                + "\n"
                + "INNER JOIN contabil_despesa D ON D.id_regdespesa = F.id_regdespesa\n"
                + "\n"
                + "where f.id_exercicio = " + exercicio;
        Statement s = transacao.createStatement();
        ResultSet rs = s.executeQuery(sql);
        // For each of this year's fichas that has an expense, writes that expense's code into
        // id_despesa_abertura, keyed by ficha, year and organ. The inner join skips fichas without
        // an expense. This has to run before importarDespesas clears id_regdespesa, otherwise the
        // join would find no codes to save.
        while (rs.next()) {
            sql = "update contabil_ficha_despesa f set f.id_despesa_abertura = " + quotarStr(rs.getString("id_despesa")) + "\n"
                    + "where  F.id_ficha = " + rs.getInt("id_ficha")
                    + "\nand F.id_exercicio = " + rs.getString("id_exercicio")
                    + "\nand F.id_orgao = " + quotarStr(rs.getString("id_orgao"));
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);
    }

    /**
     * Preparar fichas gravando na tabela de fichas o antigo código de receita
     *
     * @throws Exception
     */
    private void prepararFichaReceita() throws Exception {
        addLog("Preparando fichas de receita...", true);
        String sql = "select F.id_ficha, F.id_exercicio, F.id_orgao, R.id_receita \n"
                + "from contabil_ficha_receita F \n"
                + "inner join contabil_receita R ON R.id_regreceita = F.id_regreceita \n"
                + "where F.id_exercicio = " + exercicio;
        Statement s = transacao.createStatement();
        ResultSet rs = s.executeQuery(sql);
        // Same as for expense fichas: the join picks fichas linked to a revenue, and their codes
        // go into id_receita_abertura before importarReceitas clears id_regreceita.
        while (rs.next()) {
            sql = "update contabil_ficha_receita f set f.id_receita_abertura = " + quotarStr(rs.getString("id_receita")) + "\n"
                    + "where  F.id_ficha = " + rs.getInt("id_ficha")
                    + "\nand F.id_exercicio = " + rs.getString("id_exercicio")
                    + "\nand F.id_orgao = " + quotarStr(rs.getString("id_orgao"));
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);
    }

    /**
     * Opens a read-only, non-auto-commit connection to a model database by name (NOME.FDB in the
     * folder modelo.pasta of the server modelo.host:modelo.port, from the settings read by
     * FrmPrincipal.lerConfiguracoes). Failures are rethrown as RuntimeException, so the run fails
     * and importar rolls back.
     */
    private Connection ConnectionModelo(String nome_banco) {
        java.util.Properties config;
        try {
            config = comum.modelo.FrmPrincipal.lerConfiguracoes();
        } catch (java.io.IOException ex) {
            throw new RuntimeException(ex);
        }
        // Host, port and folder fall back to defaults when the settings leave them out. The
        // database file is the given name with .FDB appended, e.g. MODELO2016.FDB.
        String url = "jdbc:firebirdsql://" + config.getProperty("modelo.host", "localhost") + ":"
                + config.getProperty("modelo.port", "3050") + "/" + config.getProperty("modelo.pasta", "/var/lib/firebird/3.0/data")
                + "/" + nome_banco + ".FDB";
        String driver = "org.firebirdsql.jdbc.FBDriver";
        String usuario = config.getProperty("modelo.user", "SYSDBA");
        String senha = config.getProperty("modelo.password", "masterkey");
        try {
            // Loads the Firebird JDBC driver class so that DriverManager can find it.
            Class.forName(driver);
        } catch (ClassNotFoundException ex) {
            throw new RuntimeException(ex);
        }
        try {
            Connection c = DriverManager.getConnection(url, usuario, senha);
            c.setAutoCommit(false);
            c.setReadOnly(true);
            return c;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Replaces this year's expense tree. It deletes the year's rows, copies levels 1 to 5 from the
     * model database with new keys and parent links, then adds level 6 through
     * desdobramentoDespesa. These statements run on transacao, so a failure rolls the whole
     * replacement back together with the run.
     */
    private void importarDespesas() throws Exception {
        String sql = "";
        addLog("Apagando despesas...", true);
        // Links into the rows about to go are cleared first, both the fichas' id_regdespesa and
        // the rows' own id_parente, so that no row of the year is still referenced when the delete
        // runs.
        sql = "update contabil_ficha_despesa  f\n"
                + "set f.id_regdespesa = null\n"
                + "where f.id_exercicio = " + exercicio;
        Statement s = transacao.createStatement();
        s.executeUpdate(sql);
        sql = "update contabil_despesa  d\n"
                + "set d.id_parente = null\n"
                + "where d.id_exercicio = " + exercicio;
        s = transacao.createStatement();
        s.executeUpdate(sql);
        sql = "delete from contabil_despesa d\n"
                + "where d.id_exercicio = " + exercicio;
        s = transacao.createStatement();
        s.executeUpdate(sql);

        addLog("  ok", false);
        addLog("Importando despesas...", true);
        sql = "select count(1) \n"
                + "from CONTABIL_DESPESA d \n"
                + "where d.ID_EXERCICIO = " + exercicio + "\n"
                + "and nivel <= 5";
        // Row count in the model, used only as the progress bar's maximum.
        int count = acesso.getPrimeiroValorInt(transacaoModelo, sql);
        pbProgresso.setMaximum(count);
        // Ordered by level so that each parent is inserted before its children; getParenteDespesa
        // finds parents through transacao, which already holds the rows inserted earlier in this
        // loop.
        sql = "SELECT *\n"
                + "FROM contabil_despesa D\n"
                + "WHERE D.id_exercicio = " + exercicio + "\n"
                + "and nivel <= 5"
                + "\nORDER BY D.nivel,D.id_despesa ";
        ResultSet rs = transacaoModelo.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            int nivel = rs.getInt("NIVEL");
            int idReg = getChave("CONTABIL_DESPESA", "ID_REGDESPESA");
            String ativo = rs.getString("ATIVO");
            // The ATIVO value read from the row is kept unless it is blank. A blank value, or
            // null, is written as 'S'.
            if ((ativo != null) && (!ativo.trim().isEmpty())) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }
            // A row of level n below 5 looks for its parent at level n - 1 (getParenteDespesa with
            // n); a level-5 row calls it with 4 and so also gets a level-3 parent, so levels 4 and
            // 5 both point to the level-3 row sharing the first six characters. The parent is
            // spliced as text, "null" for level 0. Plan references are copied as the model's
            // numbers, 0 for NULL, while ID_FINALIDADE 0 becomes NULL.
            sql = "INSERT INTO contabil_despesa\n"
                    + "(\n"
                    + "ID_REGDESPESA\n"
                    + ",ID_DESPESA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",MATERIAL\n"
                    + ",ID_CONTRAPARTIDA\n"
                    + ",ID_VPDADIANTA\n"
                    + ",ID_FINALIDADE\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_CONTRAPARTIDA_RESTO\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "
                    + idReg + ", "
                    + quotarStr(rs.getString("ID_DESPESA")) + ", "
                    + (nivel < 5 ? getParenteDespesa(rs.getString("ID_DESPESA"), nivel)
                            : getParenteDespesa(rs.getString("ID_DESPESA"), nivel - 1)) + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + Util.quotarStr(rs.getString("MATERIAL")) + ", "
                    + rs.getInt("ID_CONTRAPARTIDA") + ", "
                    + rs.getInt("ID_VPDADIANTA") + ", "
                    + (rs.getInt("ID_FINALIDADE") != 0 ? rs.getInt("ID_FINALIDADE") : null) + ", "
                    + rs.getInt("ID_EXERCICIO") + ", "
                    + rs.getInt("ID_CONTRAPARTIDA_RESTO") + "\n"
                    + ")";
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);
        // Level 6 comes last because its rows look up their level-4 and level-5 parents among the
        // rows just inserted.
        desdobramentoDespesa();
    }

    /**
     * Replaces this year's revenue tree the same way as for expenses: it clears ficha and parent
     * links, deletes the year's rows, copies levels 1 to 5 from the model database, then adds
     * level 6 from last year's rows through ultimoNivelReceita.
     */
    private void importarReceitas() throws Exception {
        //-----------------nivel 1 a 5----------------//
        String sql = "";
        addLog("Apagando receitas...", true);
        sql = "update contabil_ficha_receita  f\n"
                + "set f.id_regreceita = null\n"
                + "where f.id_exercicio = " + exercicio;
        Statement s = transacao.createStatement();
        s.executeUpdate(sql);
        sql = "update contabil_receita r\n"
                + "set r.id_parente = null\n"
                + "where r.id_exercicio = " + exercicio;
        s = transacao.createStatement();
        s.executeUpdate(sql);
        sql = "delete from contabil_receita r\n"
                + "where r.id_exercicio = " + exercicio;
        s = transacao.createStatement();
        s.executeUpdate(sql);
        addLog("  ok", false);
        addLog("Importando receitas...", true);
        sql = "select count(1) \n"
                + "from CONTABIL_RECEITA r \n"
                + "where r.ID_EXERCICIO = " + exercicio;
        int count = acesso.getPrimeiroValorInt(transacaoModelo, sql);
        pbProgresso.setMaximum(count);
        // Ordered by level so that parents exist before children. For these levels
        // getParenteReceita throws when a code has no single parent, which aborts the run and
        // rolls it back.
        sql = "SELECT *\n"
                + "FROM contabil_receita R\n"
                + "WHERE R.id_exercicio = " + exercicio + "\n"
                + "AND R.nivel < 6"
                + "\nORDER BY R.nivel, R.id_receita ";
        ResultSet rs = transacaoModelo.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            String ativo = rs.getString("ATIVO");
            // Same ATIVO rule as for expenses: a non-blank value is kept, anything else becomes 'S'.
            if ((ativo != null) && (!ativo.trim().isEmpty())) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }
            pbProgresso.setValue(++progresso);
            int nivel = rs.getInt("NIVEL");
            int idReg = getChave("CONTABIL_RECEITA", "ID_REGRECEITA");
            // ID_REGPLANO is copied as the model's number, 0 for NULL; DEDUCAO becomes 'N' when
            // NULL; ID_REGRECEITA14 0 becomes NULL.
            sql = "INSERT INTO contabil_receita\n"
                    + "(\n"
                    + "ID_REGRECEITA\n"
                    + ",ID_RECEITA\n"
                    + ",ID_PARENTE\n"
                    + ",ID_PORTARIA\n"
                    + ",NOME\n"
                    + ",NIVEL\n"
                    + ",DISCRIMINACAO\n"
                    + ",ATIVO\n"
                    + ",ID_REGPLANO\n"
                    + ",COMPETENCIA\n"
                    + ",ID_EXERCICIO\n"
                    + ",ID_REGRECEITA14\n"
                    + ",DEDUCAO\n"
                    + ",ID_RECEITA_SIOPE\n"
                    + ")\n"
                    + "\n"
                    + "VALUES(\n "
                    + idReg + ", "
                    + quotarStr(rs.getString("ID_RECEITA")) + ", "
                    + getParenteReceita(rs.getString("ID_RECEITA"), nivel) + ", "
                    + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                    + Util.quotarStr(rs.getString("NOME")) + ", "
                    + nivel + ", "
                    + quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                    + ativo + ", "
                    + rs.getInt("ID_REGPLANO") + ", "
                    + quotarStr(rs.getString("COMPETENCIA")) + ", "
                    + rs.getInt("ID_EXERCICIO") + ", "
                    + (rs.getInt("ID_REGRECEITA14") != 0 ? rs.getInt("ID_REGRECEITA14") : null) + ", "
                    + (rs.getString("DEDUCAO") != null ? Util.quotarStr(rs.getString("DEDUCAO")) : "'N'") + ", "
                    + quotarStr(rs.getString("ID_RECEITA_SIOPE")) + "\n"
                    + ")";
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        }
        // Level 6 is taken from last year's rows in this database once levels 1 to 5 exist, since
        // each level-6 row needs its level-5 parent among them.
        ultimoNivelReceita();
        addLog("  ok", false);
    }

    /**
     * Adds this year's level-6 expenses from the model database's rows of the previous year. The
     * joins turn each plan and parent reference into a code, and getRegplano and getParenteDespesa
     * then look those codes up among this year's rows in this database, so the model's numeric
     * keys are not stored.
     */
    private void desdobramentoDespesa() throws Exception {
        addLog("Atualizando desdobramento...", true);
        String sql = "SELECT count(1) \n"
                + "FROM contabil_despesa D\n"
                + "left join contabil_plano_conta P on P.id_regplano = D.id_regplano\n"
                + "left join contabil_despesa DE on DE.id_regdespesa = D.id_parente_2\n"
                + "left join contabil_plano_conta P3 on P3.id_regplano = D.id_contrapartida\n"
                + "left join contabil_plano_conta P4 on P4.id_regplano = D.id_vpdadianta\n"
                + "left join contabil_plano_conta P5 on P5.id_regplano = D.id_contrapartida_resto\n"
                + "WHERE D.id_exercicio = " + (exercicio - 1) + "\n"
                + "and D.nivel = 6 ";
        ResultSet rs = transacaoModelo.createStatement().executeQuery(sql);
        int count = acesso.getPrimeiroValorInt(transacaoModelo, sql);
        pbProgresso.setMaximum(count);
        int progresso = 0;
        //----------------despesas do nivel 6---------------------//
        sql = "SELECT D.id_regdespesa, D.id_despesa, D.id_parente, \n"
                + "D.id_portaria, D.nome, D.nivel, D.discriminacao, D.ativo, \n"
                + "D.material, D.id_finalidade, D.id_exercicio, D.id_despesa_siope, P.id_plano as id_plano, \n"
                + "DE.id_despesa as id_parente_2, P3.id_plano as id_contrapartida, \n"
                + "P4.id_plano as id_vpdadianta, P5.id_plano as id_contrapartida_resto \n"
                + "FROM contabil_despesa D\n"
                + "left join contabil_plano_conta P on P.id_regplano = D.id_regplano\n"
                + "left join contabil_despesa DE on DE.id_regdespesa = D.id_parente_2\n"
                + "left join contabil_plano_conta P3 on P3.id_regplano = D.id_contrapartida\n"
                + "left join contabil_plano_conta P4 on P4.id_regplano = D.id_vpdadianta\n"
                + "left join contabil_plano_conta P5 on P5.id_regplano = D.id_contrapartida_resto\n"
                + "WHERE D.id_exercicio = " + (exercicio - 1) + "\n"
                + "and D.nivel = 6 "
                + "\nORDER BY D.nivel,D.id_despesa ";
        rs = transacaoModelo.createStatement().executeQuery(sql);
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            String ativo = rs.getString("ATIVO");
            if ((ativo != null) && (!ativo.trim().isEmpty())) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }
            int nivel = 6;
            int idReg = getChave("CONTABIL_DESPESA", "ID_REGDESPESA");
            // First parent: getParenteDespesa(code, 5) looks for exactly one level-4 row sharing
            // the first six characters; with none or several, the row is skipped without a log
            // line.
            String idParente = getParenteDespesa(rs.getString("ID_DESPESA"), nivel - 1);
            if ((idParente != null) && (!idParente.equals(""))) {
                int regplano = getRegplano(rs.getString("ID_PLANO"));
                // subelemento sem desdobramento de origem: apenas registra no log
                if (rs.getString("ID_PARENTE_2") == null) {
                    System.out.println("Verifique o desdobramento do subelemento:" + rs.getString("ID_DESPESA"));
                    addLog("Verifique o desdobramento do subelemento:" + rs.getString("ID_DESPESA"), true);
                    continue;
                }
                // Second parent: the single level-5 row whose code shares the first eight
                // characters. None or several gives "", which is written as NULL.
                String id_parente_2 = getParenteDespesa(rs.getString("ID_DESPESA"), nivel);
                int id_contrapartida = getRegplano(rs.getString("ID_CONTRAPARTIDA"));
                int id_vpdadianta = getRegplano(rs.getString("ID_VPDADIANTA"));
                int id_contrapartida_resto = getRegplano(rs.getString("ID_CONTRAPARTIDA_RESTO"));
                // Unlike levels 1 to 5, references that resolve to 0 are written as NULL here, and
                // the year stored is this year rather than the source row's year.
                sql = "INSERT INTO contabil_despesa\n"
                        + "(\n"
                        + "ID_REGDESPESA\n"
                        + ",ID_DESPESA\n"
                        + ",ID_PARENTE\n"
                        + ",ID_PORTARIA\n"
                        + ",NOME\n"
                        + ",NIVEL\n"
                        + ",DISCRIMINACAO\n"
                        + ",ATIVO\n"
                        + ",MATERIAL\n"
                        + ",ID_REGPLANO\n"
                        + ",ID_CONTRAPARTIDA\n"
                        + ",ID_VPDADIANTA\n"
                        + ",ID_FINALIDADE\n"
                        + ",ID_EXERCICIO\n"
                        + ",ID_CONTRAPARTIDA_RESTO\n"
                        + ",ID_PARENTE_2\n"
                        + ",ID_DESPESA_SIOPE\n"
                        + ")\n"
                        + "\n"
                        + "VALUES(\n "
                        + idReg + ", "
                        + quotarStr(rs.getString("ID_DESPESA")) + ", "
                        + idParente + ", "
                        + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                        + Util.quotarStr(rs.getString("NOME")) + ", "
                        + nivel + ", "
                        + quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                        + ativo + ", "
                        + Util.quotarStr(rs.getString("MATERIAL")) + ", "
                        + (regplano != 0 ? regplano : null) + ", "
                        + (id_contrapartida != 0 ? id_contrapartida : null) + ", "
                        + (id_vpdadianta != 0 ? id_vpdadianta : null) + ", "
                        + (rs.getInt("ID_FINALIDADE") != 0 ? rs.getInt("ID_FINALIDADE") : null) + ", "
                        + exercicio + ", "
                        + (id_contrapartida_resto != 0 ? id_contrapartida_resto : null) + ", "
                        + (!id_parente_2.equals("") ? id_parente_2 : null) + ", "
                        + quotarStr(rs.getString("ID_DESPESA_SIOPE")) + "\n"
                        + ")";
                Statement ss = transacao.createStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog(" ok", false);
    }

    /**
     * Adds this year's level-6 revenues by copying last year's level-6 rows from this database
     * through transacao, not from the model. Rows with a blank code are logged and skipped, rows
     * whose parent cannot be resolved are logged or skipped quietly, and the rest are inserted
     * with new keys and a plan reg mapped from last year's code.
     */
    private void ultimoNivelReceita() throws Exception {
        String sql = "SELECT R.*, P.id_plano\n"
                + "FROM contabil_receita R\n"
                + "LEFT JOIN contabil_plano_conta P on P.id_regplano = R.id_regplano\n"
                + "WHERE R.id_exercicio = " + (exercicio - 1) + "\n"
                + "AND R.nivel = 6"
                + "\nORDER BY R.nivel, R.id_receita ";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            String ativo = rs.getString("ATIVO");
            if ((ativo != null) && (!ativo.trim().isEmpty())) {
                ativo = Util.quotarStr(ativo);
            } else {
                ativo = "'S'";
            }
            pbProgresso.setValue(++progresso);
            int nivel = rs.getInt("NIVEL");
            int idReg = getChave("CONTABIL_RECEITA", "ID_REGRECEITA");
            // A blank or missing code cannot yield a parent, so the row is logged with its name
            // and reg and is not copied.
            if ((rs.getString("ID_RECEITA") == null) || (rs.getString("ID_RECEITA").trim().isEmpty())) {
                System.out.println("Verifique a receita " + quotarStr(rs.getString("nome"))
                        + "  -   idRegreceita: " + rs.getString("id_regreceita"));
                addLog("Verifique a receita " + quotarStr(rs.getString("nome"))
                        + "  -   idRegreceita: " + rs.getString("id_regreceita"), true);
            } else {
                String idParente = null;
                String receita = rs.getString("ID_RECEITA");
                try {
                    // A code starting 19909900 is stored as 19909999 plus its ninth and tenth
                    // characters, e.g. 1990990012 becomes 1990999912. A code with that prefix
                    // shorter than ten characters makes substring throw; the catch logs it and
                    // skips the row.
                    if (receita.startsWith("19909900")) {
                        receita = "19909999" + receita.substring(8, 10);
                    }
                    idParente = getParenteReceita(receita, nivel);
                } catch (Exception ex) {
                    System.out.println("Verifique a receita " + quotarStr(rs.getString("nome"))
                            + "  -   idRegreceita: " + rs.getString("id_regreceita"));
                    addLog("Verifique a receita " + rs.getString("ID_RECEITA") + " - "
                            + quotarStr(rs.getString("nome"))
                            + "  -   idRegreceita: " + rs.getString("id_regreceita"), true);
                    continue;
                }
                // At level 6 getParenteReceita returns "" when there is not exactly one
                // non-deduction level-5 parent; such rows are skipped without a log line.
                if (idParente != null && !idParente.equals("")) {
                    int regplano = getRegplano(rs.getString("ID_PLANO"));
                    sql = "INSERT INTO contabil_receita\n"
                            + "(\n"
                            + "ID_REGRECEITA\n"
                            + ",ID_RECEITA\n"
                            + ",ID_PARENTE\n"
                            + ",ID_PORTARIA\n"
                            + ",NOME\n"
                            + ",NIVEL\n"
                            + ",DISCRIMINACAO\n"
                            + ",ATIVO\n"
                            + ",ID_REGPLANO\n"
                            + ",COMPETENCIA\n"
                            + ",ID_EXERCICIO\n"
                            + ",ID_REGRECEITA14\n"
                            + ",ID_RECEITA_SIOPE\n"
                            + ")\n"
                            + "\n"
                            + "VALUES(\n "
                            + idReg + ", "
                            + quotarStr(receita) + ", "
                            + idParente + ", "
                            + (rs.getString("ID_PORTARIA") != null ? Util.quotarStr(rs.getString("ID_PORTARIA")) : null) + ", "
                            + Util.quotarStr(rs.getString("NOME")) + ", "
                            + nivel + ", "
                            + quotarStr(rs.getString("DISCRIMINACAO")) + ", "
                            + ativo + ", "
                            + (regplano != 0 ? regplano : null) + ", "
                            + quotarStr(rs.getString("COMPETENCIA")) + ", "
                            + exercicio + ", "
                            + (rs.getInt("ID_REGRECEITA14") != 0 ? rs.getInt("ID_REGRECEITA14") : null) + ", "
                            + quotarStr(rs.getString("ID_RECEITA_SIOPE")) + "\n"
                            + ")";
                    Statement ss = transacao.createStatement();
                    ss.executeUpdate(sql);
                }
            }
        }
    }

    /**
     * Returns, as SQL text, the key of the single row of level nivelCorrente - 1 in this year
     * whose code starts like idDespesa. Prefix lengths are 1, 2, 4, 6, 6 and 8 for levels 1 to 6.
     * Level 0 gives "null", and no match or several matches give "". Example: for code 12345678 at
     * level 6 it looks for one level-5 row starting with 12345678.
     */
    private String getParenteDespesa(String idDespesa, int nivelCorrente) throws Exception {
        String subString = "";
        // subSequence throws when the code is shorter than the prefix for its level, and the
        // exception goes to the caller.
        switch (nivelCorrente) {
            case 0:
                return "null";
            case 1:
                subString = "substring (d.id_despesa from 1 for 1) = " + quotarStr(idDespesa.subSequence(0, 1));
                break;
            case 2:
                subString = "substring (d.id_despesa from 1 for 2) = " + quotarStr(idDespesa.subSequence(0, 2));
                break;
            case 3:
                subString = "substring (d.id_despesa from 1 for 4) = " + quotarStr(idDespesa.subSequence(0, 4));
                break;
            case 4:
                subString = "substring (d.id_despesa from 1 for 6) = " + quotarStr(idDespesa.subSequence(0, 6));
                break;
            case 5:
                subString = "substring (d.id_despesa from 1 for 6) = " + quotarStr(idDespesa.subSequence(0, 6));
                break;
            case 6:
                subString = "substring (d.id_despesa from 1 for 8) = " + quotarStr(idDespesa.subSequence(0, 8));
                break;
            default:
                break;
        }
        // The count comes first, so only a single candidate is accepted: a prefix shared by two
        // rows of the parent level yields no parent. The level is compared as a quoted string,
        // e.g. '5'.
        String sql = "select count(1)\n"
                + "from contabil_despesa d\n"
                + "where " + subString + "\n"
                + "and d.id_exercicio = " + exercicio + "\n"
                + "and d.nivel =  " + Util.quotarStr(nivelCorrente - 1);
        Statement s = transacao.createStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            if (rs.getInt(1) > 1 || rs.getInt(1) == 0) {
                return "";
            }
        }
        sql = "select d.id_regdespesa\n"
                + "from contabil_despesa d\n"
                + "where " + subString + "\n"
                + "and d.id_exercicio = " + exercicio + "\n"
                + "and d.nivel =  " + Util.quotarStr(nivelCorrente - 1);
        s = transacao.createStatement();
        rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getString(1);
        }
        return "";
    }

    /**
     * Same lookup as getParenteDespesa for revenues, with prefix lengths 1, 2, 3, 4, 6 and 8 for
     * levels 1 to 6. When there is not exactly one candidate, level 6 returns "" while levels 1 to
     * 5 throw RuntimeException, so a missing parent below level 6 stops the whole revenue import.
     */
    private String getParenteReceita(String idReceita, int nivelCorrente) throws Exception {
        String subString = "";
        switch (nivelCorrente) {
            case 0:
                return "null";
            case 1:
                subString = "substring (r.id_receita from 1 for 1) = " + quotarStr(idReceita.subSequence(0, 1));
                break;
            case 2:
                subString = "substring (r.id_receita from 1 for 2) = " + quotarStr(idReceita.subSequence(0, 2));
                break;
            case 3:
                subString = "substring (r.id_receita from 1 for 3) = " + quotarStr(idReceita.subSequence(0, 3));
                break;
            case 4:
                subString = "substring (r.id_receita from 1 for 4) = " + quotarStr(idReceita.subSequence(0, 4));
                break;
            case 5:
                subString = "substring (r.id_receita from 1 for 6) = " + quotarStr(idReceita.subSequence(0, 6));
                break;
            case 6:
                subString = "substring (r.id_receita from 1 for 8) = " + quotarStr(idReceita.subSequence(0, 8));
                break;
            default:
                break;
        }
        String sql = "select count(1)\n"
                + "from contabil_receita r\n"
                + "where " + subString + "\n"
                + "and r.id_exercicio = " + exercicio + "\n"
                + "and r.nivel =  " + Util.quotarStr(nivelCorrente - 1);
        // At level 6, rows marked deducao 'S' are not candidates; as with any SQL comparison, rows
        // whose deducao is NULL are left out as well.
        if (nivelCorrente == 6) {
            sql += "\nand r.deducao <> 'S'";
        }
        Statement s = transacao.createStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            if (rs.getInt(1) > 1 || rs.getInt(1) == 0) {
                if (nivelCorrente == 6) {
                    return "";
                } else {
                    throw new RuntimeException("Falha ao encontrar parente!");
                }
            }
        }
        sql = "select r.id_regreceita\n"
                + "from contabil_receita r\n"
                + "where " + subString + "\n"
                + "and r.id_exercicio = " + exercicio + "\n"
                + "and r.nivel =  " + Util.quotarStr(nivelCorrente - 1);
        if (nivelCorrente == 6) {
            sql += "\nand r.deducao <> 'S'";
        }
        s = transacao.createStatement();
        rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getString(1);
        }
        return "";
    }

    /**
     * Maps a plan code to this year's reg: the mapping table first (consulted only when
     * atualizacao is set), then the same code at level 6 in this year's plan. Returns 0 when the
     * code is null, empty or found nowhere.
     */
    private int getRegplano(String idPlano) throws Exception {
        //----busca conta atualizada----//
        Integer regplano = getPlanoAnterior(idPlano);
        if (regplano != 0) {
            return regplano;
        }
        //-----verificando se a conta exite no plano de contas atual----//
        if (idPlano != null && !idPlano.equals("")) {
            String sql = "select p.id_regplano \n"
                    + "from contabil_plano_conta p \n"
                    + "where p.id_plano = " + quotarStr(idPlano) + "\n"
                    + "and p.id_exercicio = " + exercicio + "\n"
                    + "and p.nivel = 6";
            Statement s = transacao.createStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                return rs.getInt(1);
            }
        }
        return 0;
    }

    /**
     * preenche a despesa nas fichas (contabil_ficha_despesa.id_regdespesa) a
     * partir do código da despesa salvas na tabela da ficha
     * contabil_ficha_despesa.id_despesa_abertura
     *
     * @throws Exception
     */
    private void atualizarFichasDespesa() throws Exception {
        addLog("Atualizando fichas de despesas...", true);
        String sql = "select count(1) \n"
                + "from CONTABIL_FICHA_DESPESA fd \n"
                + "where FD.ID_EXERCICIO = " + exercicio;
        int count = acesso.getPrimeiroValorInt(transacao, sql);
        pbProgresso.setMaximum(count);
        sql = "SELECT FD.ID_DESPESA_ABERTURA \n"
                + "FROM CONTABIL_FICHA_DESPESA FD \n"
                + "WHERE FD.ID_EXERCICIO = " + exercicio + "\n"
                + "ORDER BY FD.ID_FICHA ";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            String id_despesa_abertura = rs.getString("ID_DESPESA_ABERTURA");
            // A ficha without an expense when it was prepared has no code to re-link.
            if (id_despesa_abertura == null) {
                continue;
            }
            // getRegdespesa matches the saved code's first six characters against this year's
            // level-4 rows, so the ficha is re-linked to the level-4 row sharing that prefix
            // rather than to a row with the full code. A code shorter than six characters throws
            // and aborts the run.
            int id_regdespesa = getRegdespesa(id_despesa_abertura);
            // With no match the ficha keeps the NULL link that importarDespesas left.
            if (id_regdespesa != 0) {
                // The update targets every ficha of the year with the same saved code, so fichas
                // sharing a code get the same reg, and the statement repeats once for each of
                // them.
                sql = "UPDATE CONTABIL_FICHA_DESPESA FD \n"
                        + "SET FD.ID_REGDESPESA = " + id_regdespesa + "\n"
                        + "WHERE FD.ID_DESPESA_ABERTURA = " + quotarStr(id_despesa_abertura) + "\n"
                        + "AND FD.ID_EXERCICIO = " + exercicio;
                Statement ss = transacao.createStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog("  ok", false);
    }

    /**
     * preenche a receita nas fichas (contabil_ficha_receita.id_regreceita) a
     * partir do código da receita salvas na tabela da ficha
     * contabil_ficha_receita.id_receita_abertura
     *
     * @throws Exception
     */
    private void atualizarFichasReceita() throws Exception {
        addLog("Atualizando fichas de receita...", true);
        String sql = "select count(1) \n"
                + "from CONTABIL_FICHA_RECEITA fr \n"
                + "where FR.ID_EXERCICIO = " + exercicio;
        int count = acesso.getPrimeiroValorInt(transacao, sql);
        pbProgresso.setMaximum(count);
        sql = "SELECT FR.ID_RECEITA_ABERTURA, FR.ID_FICHA, FR.ID_ORGAO \n"
                + "FROM CONTABIL_FICHA_RECEITA FR \n"
                + "WHERE FR.ID_EXERCICIO = " + exercicio + "\n"
                + "ORDER BY FR.ID_FICHA ";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            String idReceitaAbertura = rs.getString("ID_RECEITA_ABERTURA");
            // A ficha without a revenue when it was prepared has no code to re-link.
            if (idReceitaAbertura == null) {
                continue;
            }
            // Same code rewrite as in ultimoNivelReceita, so a ficha saved with the old code finds
            // the revenue stored under the new one.
            if (idReceitaAbertura.startsWith("19909900")) {
                idReceitaAbertura = "19909999" + idReceitaAbertura.substring(8, 10);
            }
            // getRegreceita needs an exact match of the first ten characters at level 6; a code
            // shorter than ten characters throws and aborts the run.
            int idRegreceita = getRegreceita(idReceitaAbertura);
            if (idRegreceita != 0) {
                // Here the update targets a single ficha by number and organ, with the organ bound
                // as a parameter.
                sql = "UPDATE CONTABIL_FICHA_RECEITA FR \n"
                        + "SET FR.ID_REGRECEITA = " + idRegreceita + "\n"
                        + "WHERE FR.ID_FICHA = " + rs.getInt("ID_FICHA") + "\n"
                        + "and FR.ID_ORGAO = ?\n"
                        + "AND FR.ID_EXERCICIO = " + exercicio;
                PreparedStatement ss = transacao.prepareStatement(sql);
                ss.setString(1, rs.getString("ID_ORGAO"));
                ss.executeUpdate();
            }
        }
        addLog("  ok", false);
    }

    /**
     * preenche o plano de contas nas fichas extra (contabil_ficha_extra.id_regplano)
     * a partir da conta das fichas extra do exercício anterior
     *
     * @throws Exception
     */
    private void atualizarFichasExtra() throws Exception {
        addLog("Atualizando fichas extra...", true);
        String sql = "select count(1) \n"
                + "from contabil_ficha_extra FE \n"
                + "where FE.ID_EXERCICIO = " + (exercicio - 1) + "" + "\n"
                + "and FE.TIPO_FICHA = 'E'";
        int count = acesso.getPrimeiroValorInt(transacao, sql);
        pbProgresso.setMaximum(count);
        // Reads last year's type E extra fichas with their plan code; the inner join leaves out
        // fichas without a plan account.
        sql = "SELECT FE.ID_EXERCICIO, FE.ID_ORGAO, FE.ID_EXTRA, FE.TIPO_FICHA, p.id_plano  \n"
                + "FROM contabil_ficha_extra FE \n"
                + "inner join contabil_plano_conta p on p.id_regplano = fe.id_regplano\n"
                + "where FE.ID_EXERCICIO = " + (exercicio - 1) + "\n"
                + "and FE.TIPO_FICHA = 'E'"
                + "\nORDER BY FE.ID_EXTRA ";
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            String idPlano = rs.getString("id_plano");
            // With anterior true, getPlanoAnterior tries the mapping table when atualizacao is
            // set, then the same code at level 6 this year; a result of 0 leaves this year's ficha
            // unchanged.
            int idRegplano = getPlanoAnterior(idPlano, true);
            if (idRegplano != 0) {
                // Updates this year's ficha with the same number, organ and type; a ficha missing
                // from this year matches no row, and nothing is inserted for it.
                sql = "UPDATE contabil_ficha_extra FE \n"
                        + "SET FE.ID_REGPLANO = " + idRegplano + "\n"
                        + "WHERE FE.ID_EXTRA = " + rs.getInt("ID_EXTRA") + "\n"
                        + "and FE.ID_ORGAO = ?\n"
                        + "AND FE.ID_EXERCICIO = " + exercicio + "\n"
                        + "AND FE.TIPO_FICHA = " + quotarStr(rs.getString("TIPO_FICHA"));
                PreparedStatement ss = transacao.prepareStatement(sql);
                ss.setString(1, rs.getString("ID_ORGAO"));
                ss.executeUpdate();
            }
        }
        addLog("  ok", false);
    }

    /**
     * First level-4 expense of this year whose code starts with the same six characters as the
     * saved code, or 0.
     */
    private int getRegdespesa(String id_despesa_abertura) throws Exception {
        String sql = "select d.id_regdespesa\n"
                + "from contabil_despesa d\n"
                + "where substring (d.id_despesa from 1 for 6) = " + quotarStr(id_despesa_abertura.subSequence(0, 6)) + "\n"
                + "and d.id_exercicio = " + exercicio + "\n"
                + "and d.nivel = 4";
        Statement s = transacao.createStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * Level-6 revenue of this year whose code equals the first ten characters of the saved code,
     * or 0.
     */
    private int getRegreceita(String id_receita_abertura) throws Exception {
        String sql = "select r.id_regreceita\n"
                + "from contabil_receita r\n"
                + "where r.id_receita   = " + quotarStr(id_receita_abertura.substring(0, 10)) + "\n"
                + "and r.id_exercicio = " + exercicio + "\n"
                + "and r.nivel = 6";
        Statement s = transacao.createStatement();
        ResultSet rs = s.executeQuery(sql);
        if (rs.next()) {
            return rs.getInt(1);
        }
        return 0;
    }

    /**
     * Reads REALIZADO_ABERTURA of the first parameter row of this year, for any organ, on its own
     * connection. Any non-null value other than 'N' ticks the box, NULL or 'N' unticks it, and no
     * row at all leaves it as built.
     */
    private void iniciarParametro() {
        Connection c = acesso.novaTransacao();
        try {
            String sql = "select REALIZADO_ABERTURA \n"
                    + "from CONTABIL_PARAMETRO \n"
                    + "where ID_EXERCICIO = " + exercicio;
            ResultSet rs = c.createStatement().executeQuery(sql);
            if (rs.next()) {
                if (rs.getString(1) != null && !rs.getString(1).equals("N")) {
                    chkAberturaRealizada.setSelected(true);
                } else {
                    chkAberturaRealizada.setSelected(false);
                }
            }
        } catch (SQLException ex) {
            erro("Falha ao salvar parametro!", ex);
        } finally {
            try {
                c.close();
            } catch (SQLException ex) {
            }
        }
    }

    /*
     * Busca o id_regplano da conta no exercício atual
     * (tabela de contas anteriores, quando em atualização)
     */
    private int getPlanoAnterior(String idPlano) throws SQLException {
        return getPlanoAnterior(idPlano, false);
    }

    /*
     * Busca o id_regplano da conta no exercício atual: na tabela de contas
     * anteriores quando em atualização e, se solicitado, no plano de contas
     * atual com nível 6
     */
    private int getPlanoAnterior(String idPlano, boolean anterior) throws SQLException {
        // A null code or "0" returns 0 without a query, while an empty code is queried as ''.
        // Example: with atualizacao false and anterior false the result is 0 for any code, and
        // getRegplano then runs its own level-6 lookup.
        if ((idPlano != null) && (!idPlano.equals("0"))) {
            if (atualizacao == true) {
                String sql = "select pa.id_regplano\n"
                        + "from contabil_plano_conta_anterior pa\n"
                        + "where pa.id_plano = " + quotarStr(idPlano) + "\n"
                        + "and pa.id_exercicio = " + exercicio;
                Statement s = transacao.createStatement();
                ResultSet rs = s.executeQuery(sql);
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
            if (anterior == true) {
                String sql = "select p.id_regplano\n"
                        + "from contabil_plano_conta p\n"
                        + "where p.nivel = 6 and p.id_plano = " + quotarStr(idPlano) + "\n"
                        + "and p.id_exercicio = " + exercicio;
                Statement s = transacao.createStatement();
                ResultSet rs = s.executeQuery(sql);
                if (rs.next()) {
                    return rs.getInt(1);
                }
            }
            return 0;
        }
        return 0;
    }

    /**
     * Copies the previous year's VAR events and their items into this year, re-mapping plan codes.
     * If VAR events already exist, the user must agree to delete them, otherwise nothing is
     * copied. Their items are deleted first.
     */
    public void importarFichaVar() throws SQLException {
        int anoAnterior = this.exercicio - 1;
        ArrayList<Integer> listaFichaMov = new ArrayList<Integer>();
        ResultSet rs;
        String sql = "select coalesce(count(ID_EVENTO), 0) from CONTABIL_EVENTO \n"
                + "where ID_EXERCICIO = " + exercicio + "\n"
                + "and tipo_evento = 'VAR'";

        rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        if (contador > 0) {
            if (!confirmado("Fichas cadastrados para este exercício. Deseja apagar todas as fichas de variação?")) {
                return;
            }
            // Items are deleted through a subquery on this year's VAR events, so they have to go
            // before the events themselves.
            PreparedStatement ps = transacao.prepareStatement("delete from contabil_evento_item i\n"
                    + "where i.id_evento in (select e.id_evento from contabil_evento e where e.tipo_evento = 'VAR' and e.id_exercicio = ?)");
            ps.setInt(1, exercicio);
            ps.executeUpdate();
            sql = "delete from contabil_evento e\n"
                    + "where e.tipo_evento = 'VAR'\n"
                    + "AND E.id_exercicio = " + exercicio;
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        }
        addLog("Importando fichas de variação", true);
        // With Somente as com movimentações ticked, the ficha numbers of last year's VAR events
        // that appear in contabil_variacao are collected, and events whose ficha is not among them
        // are skipped in the loop below.
        if (chkAtualizarFichaVarMov.isSelected()) {
            sql = "select distinct v.id_ficha\n"
                    + "from contabil_variacao v\n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = v.id_regplano\n"
                    + "where v.id_exercicio = " + anoAnterior + "\n"
                    + "order by pc.id_plano";
            sql = "SELECT distinct E.id_ficha\n"
                    + "FROM CONTABIL_EVENTO E\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = E.ID_REGPLANO\n"
                    + "inner join contabil_plano_conta pc on pc.id_regplano = e.id_regplano\n"
                    + "inner join contabil_variacao v on v.id_ficha = e.id_ficha\n"
                    + "WHERE e.TIPO_EVENTO = 'VAR' and e.ID_EXERCICIO = " + (exercicio - 1) + " ORDER BY E.ID_FICHA";
            rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                listaFichaMov.add(rs.getInt("id_ficha"));
            }
        }
        sql = "select count(1) \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + anoAnterior + "\n"
                + "and e.tipo_evento = 'VAR'";
        // The progress maximum counts every VAR event with a plan, including those the movement
        // filter skips.
        int count = acesso.getPrimeiroValorInt(transacao, sql);
        pbProgresso.setMaximum(count);
        // The join with the plan supplies each event's plan code; events without a plan account
        // are not copied.
        sql = "select e.*, p.ID_PLANO \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + anoAnterior + "\n"
                + "and e.tipo_evento = 'VAR'"
                + "\norder by e.id_evento";

        rs = transacao.createStatement().executeQuery(sql);
        int progresso = 0;
        int countFicha = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            if (chkAtualizarFichaVarMov.isSelected()) {
                if (!listaFichaMov.contains(rs.getInt("ID_FICHA"))) {
                    continue;
                }
            }

            int idEvento = getChave("CONTABIL_EVENTO", "ID_EVENTO");
            // ID_REGPLANO is last year's code mapped by getPlanoAnterior(code, true), written as 0
            // when not found. With Renumerar ticked, fichas are numbered 1, 2, 3 in event order
            // among the events kept; otherwise the old number is kept. Type, despesa and receita
            // regs are copied as they were, and ATIVO is set to 'S'.
            String sqlInsert = new StringBuilder()
                    .append("insert into CONTABIL_EVENTO (\n")
                    .append("ID_EVENTO, \n")
                    .append("TIPO_EVENTO, \n")
                    .append("NOME, \n")
                    .append("ID_REGPLANO, \n")
                    .append("ID_CREDITO, \n")
                    .append("ID_OCORRENCIA, \n")
                    .append("ID_FICHA, \n")
                    .append("REQUER_CONTRATO_FORNECEDOR, \n")
                    .append("REQUER_FICHA_EXTRA, \n")
                    .append("REQUER_EMPENHO, \n")
                    .append("REQUER_CONTA_CONTABIL, \n")
                    .append("REQUER_RECEITA, \n")
                    .append("REQUER_APLICACAO,\n")
                    .append("TIPO_CONTA_CONTABIL, \n")
                    .append("REQUER_CONVENIO, \n")
                    .append("REQUER_FORNECEDOR, \n")
                    .append("ID_REGDESPESA, \n")
                    .append("ID_REGRECEITA, \n")
                    .append("REQUER_MES, \n")
                    .append("ID_EXERCICIO, \n")
                    .append("REQUER_DOMICILIO, \n")
                    .append("REQUER_REFERENCIA, \n")
                    .append("REQUER_DESPESA, \n")
                    .append("REQUER_CAD_CONTRATO,\n")
                    .append("ATIVO) \n")
                    .append("values (\n ")
                    .append(idEvento).append("\n, ")
                    .append(quotarStr(rs.getString("TIPO_EVENTO"))).append("\n, ")
                    .append(quotarStr(rs.getString("NOME"))).append("\n, ")
                    .append(getPlanoAnterior(rs.getString("ID_PLANO"), true)).append("\n, ")
                    .append(rs.getInt("ID_CREDITO")).append("\n, ")
                    .append(rs.getInt("ID_OCORRENCIA")).append("\n, ")
                    .append(chkAtualizarFichaVarRenum.isSelected() ? ++countFicha : rs.getInt("ID_FICHA")).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_CONTRATO_FORNECEDOR"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_FICHA_EXTRA"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_EMPENHO"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_CONTA_CONTABIL"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_RECEITA"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_APLICACAO"))).append("\n, ")
                    .append(quotarStr(rs.getInt("TIPO_CONTA_CONTABIL"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_CONVENIO"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_FORNECEDOR"))).append("\n, ")
                    .append(quotarStr(rs.getInt("ID_REGDESPESA"))).append("\n, ")
                    .append(quotarStr(rs.getInt("ID_REGRECEITA"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_MES"))).append("\n, ")
                    .append(exercicio).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_DOMICILIO"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_REFERENCIA"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_DESPESA"))).append("\n, ")
                    .append(quotarStr(rs.getString("REQUER_CAD_CONTRATO"))).append("\n, ")
                    .append(quotarStr("S")).append(")").toString();
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sqlInsert);
            // Items of the source event, matched by its old id and type. The inner joins leave out
            // items whose debit or credit plan is missing, and each kept item gets a new key and
            // both codes remapped.
            sql = "select i.*, pc.ID_PLANO as CREDITO, pd.ID_PLANO as DEBITO \n"
                    + "from CONTABIL_EVENTO_ITEM i \n"
                    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = i.ID_DEBITO \n"
                    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = i.ID_CREDITO \n"
                    + "where i.ID_EVENTO = " + rs.getInt("ID_EVENTO") + "\n"
                    + "and i.TIPO_EVENTO = " + quotarStr(rs.getString("TIPO_EVENTO"))
                    + "\norder by i.ID_ITEM";
            ResultSet rs2 = transacao.createStatement().executeQuery(sql);
            while (rs2.next()) {
                int idEventoItem = getChave("CONTABIL_EVENTO_ITEM", "ID_ITEM");
                String sqlInsertItem = "insert into CONTABIL_EVENTO_ITEM (ID_ITEM,ID_EVENTO,TIPO_EVENTO,ID_DEBITO,ID_CREDITO)values ("
                        + idEventoItem + "\n"
                        + "," + idEvento + "\n"
                        + "," + quotarStr(rs2.getString("TIPO_EVENTO")) + "\n"
                        + "," + getPlanoAnterior(rs2.getString("DEBITO"), true) + "\n"
                        + "," + getPlanoAnterior(rs2.getString("CREDITO"), true) + ")";
                ss = transacao.createStatement();
                ss.executeUpdate(sqlInsertItem);
            }
        }

        addLog("  ok", false);
    }

    /**
     * True when this year already has a conta_plano row for the bank account. The parameter
     * exercicio hides the field of the same name. A query error is printed and reads as false,
     * which sends the caller to the insert path.
     */
    private boolean existeContaPlano(int exercicio, int idConta) {
        boolean existe = false;

        String sql = "select ID_REGPLANO from contabil_conta_plano cp\n"
                + "where cp.id_exercicio = " + exercicio + "\n"
                + "and cp.id_conta = " + idConta;
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                existe = true;
            } else {
                existe = false;
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
        return existe;
    }

    /**
     * preenche o plano de contas na tabela (contabil_conta_plano) a partir da
     * conta bancaria e plano de contas do exercicio anterior
     *
     * @throws Exception
     */
    private void atualizarContasBancarias() throws Exception {
        addLog("Atualizando contas bancarias...", true);
        String sql = "select count(1) \n"
                + "from contabil_conta ";
        int count = acesso.getPrimeiroValorInt(transacao, sql);
        pbProgresso.setMaximum(count);
        sql = "DELETE FROM CONTABIL_CONTA_PLANO where id_exercicio = " + exercicio;

        sql = "SELECT C.ID_CONTA, C.ID_REGPLANO, C.ID_REGPLANO13, C.ID_ORGAO, ID_PLANO\n"
                + "FROM contabil_conta C\n"
                + "LEFT JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = C.ID_REGPLANO\n"
                + "where P.id_exercicio = " + exercicio + "\n"
                + "ORDER BY C.ID_CONTA";
        // Reads last year's conta_plano rows of the organ whose bank account also belongs to it,
        // with each row's plan code; the group by collapses duplicate rows.
        sql = "select pc.id_plano, p.ID_CONTA, cc.id_orgao, pc.id_regplano from contabil_conta_plano p\n"
                + "inner join contabil_plano_conta pc on p.id_regplano = pc.id_regplano\n"
                + "inner join contabil_conta cc on cc.ID_CONTA = p.id_conta\n"
                + "where P.id_exercicio = " + (exercicio - 1) + "\n"
                + "and p.id_regplano is not null and cc.id_orgao = " + quotarStr(orgao) + "\n"
                + "and p.id_orgao = " + quotarStr(orgao) + "\n"
                + "group by 2,1,3,4";

        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            // Changed code: contabil_plano_conta_anterior has a mapping for it. The reg stored
            // depends on the year: before 2013 last year's reg is kept, in 2015 getPlanoAnterior
            // decides, and otherwise the mapped reg is used.
            if (buscarMudancaConta(rs.getString("ID_PLANO")) != 0) {
                int idRegplanoAlterado = buscarMudancaConta(rs.getString("ID_PLANO"));
                sql = "SELECT E.ID_EXERCICIO \n"
                        + "FROM exercicio E\n"
                        + "ORDER BY E.ID_EXERCICIO DESC";
                Statement s = transacao.createStatement();
                ResultSet rs2 = s.executeQuery(sql);
                // Key for a possible insert from the Firebird generator, taken through acesso's
                // connection before the code knows whether the row already exists.
                int id_conta_plano = Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTABIL_CONTA_PLANO");
                int id_conta = rs.getInt("ID_CONTA");
                int id_exercicio = exercicio;
                // The local orgao hides the static field; its value comes from the row, which the
                // query already limits to the static organ.
                String orgao = rs.getString("ID_ORGAO");
                int id_regplano;
                if (exercicio < 2013) {
                    id_regplano = rs.getInt("ID_REGPLANO");
                } else if (exercicio == 2015) {
                    id_regplano = getPlanoAnterior(rs.getString("ID_PLANO"), true);
                } else {
                    id_regplano = idRegplanoAlterado;
                }
                // An existing row for this year is updated in place and gets the reg as it is, 0
                // included, whereas the insert below writes 0 as NULL.
                if (existeContaPlano(exercicio, id_conta)) {
                    //Atualizando conta já inserida
                    sql = "update contabil_conta_plano cp set cp.id_regplano = " + id_regplano + "\n"
                            + "where cp.id_exercicio = " + exercicio + "\n"
                            + "and cp.id_conta = " + id_conta;
                    Statement ss = transacao.createStatement();
                    ss.executeUpdate(sql);
                    continue;
                }
                sql = "INSERT INTO CONTABIL_CONTA_PLANO (ID_CONTA_PLANO, ID_CONTA, ID_REGPLANO, ID_EXERCICIO, ID_ORGAO) VALUES ("
                        + id_conta_plano + ", "
                        + id_conta + ", "
                        + (id_regplano != 0 ? id_regplano : null) + ", "
                        + exercicio + ", "
                        + Util.quotarStr(orgao) + ")";
                Statement ss = transacao.createStatement();
                ss.executeUpdate(sql);
                continue;
            }
            // Unchanged code: the same rules by year, except that from 2013 on, outside 2015, the
            // reg of the same code at level 6 in this year's plan is used, 0 when absent.
            int id_conta_plano = Acesso.generatorFirebird(acesso.getConexao(), "GEN_CONTABIL_CONTA_PLANO");
            int id_conta = rs.getInt("ID_CONTA");
            String orgao = rs.getString("ID_ORGAO");
            int id_regplano;
            if (exercicio < 2013) {
                id_regplano = rs.getInt("ID_REGPLANO");
            } else if (exercicio == 2015) {
                id_regplano = getPlanoAnterior(rs.getString("ID_PLANO"), true);
            } else {
                id_regplano = buscarContaAtual(rs.getString("ID_PLANO"));
            }
            if (existeContaPlano(exercicio, id_conta)) {
                //Atualizando conta já inserida
                sql = "update contabil_conta_plano cp set cp.id_regplano = " + id_regplano + "\n"
                        + "where cp.id_exercicio = " + exercicio + "\n"
                        + "and cp.id_conta = " + id_conta;
                Statement ss = transacao.createStatement();
                ss.executeUpdate(sql);
                continue;
            }
            sql = "INSERT INTO CONTABIL_CONTA_PLANO (ID_CONTA_PLANO, ID_CONTA, ID_REGPLANO, ID_EXERCICIO, ID_ORGAO) VALUES ("
                    + id_conta_plano + ", "
                    + id_conta + ", "
                    + (id_regplano != 0 ? id_regplano : null) + ", "
                    + exercicio + ", "
                    + Util.quotarStr(orgao) + ")";
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        }
        addLog("  ok", false);

    }

    /**
     * Copies revenue-to-plan links for the year 2015 from the FRANCA_MODELO database, whatever
     * exercicio is. For each model revenue with a plan, it takes the first level-6 revenue of this
     * database whose code shares the first eight characters and the level-6 plan account with the
     * same code, and sets the link when both exist.
     */
    private void importarSubalinea() throws Exception {
        addLog("Atualizando sub-alinea da receia...", true);
        String sql = "select count(1) \n"
                + "from contabil_receita where id_exercicio = 2015 and id_regplano is null";
        int count = acesso.getPrimeiroValorInt(transacaoFranca, sql);
        pbProgresso.setMaximum(count);
        sql = "select r.id_receita, p.id_plano\n"
                + "from contabil_receita r\n"
                + "join contabil_plano_conta p on p.id_regplano = r.id_regplano\n"
                + "where r.id_exercicio = 2015\n"
                + "and r.id_regplano is not null\n"
                + "order by 1";

        ResultSet rs = transacaoFranca.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            // The eight-character prefix and, below, the plan code are spliced without quotes; a
            // model code shorter than eight characters makes substring throw and aborts the run.
            sql = "SELECT r.id_regreceita \n"
                    + "FROM contabil_receita r\n"
                    + "where r.id_exercicio = 2015 and r.nivel = 6 and substring(id_receita from 1 for 8) = " + rs.getString("ID_RECEITA").substring(0, 8);
            ResultSet rs2 = transacao.createStatement().executeQuery(sql);
            if (rs2.next()) {
                sql = "SELECT p.id_regplano \n"
                        + "FROM contabil_plano_conta p\n"
                        + "where p.id_exercicio = 2015 and p.nivel = 6 and p.id_plano = " + rs.getString("ID_PLANO");
                ResultSet rs3 = transacao.createStatement().executeQuery(sql);
                if (rs3.next()) {
                    // Only the first matching revenue is updated; others sharing the prefix keep
                    // their link.
                    sql = "UPDATE CONTABIL_RECEITA SET ID_REGPLANO = " + rs3.getString("ID_REGPLANO") + "\n"
                            + " WHERE ID_REGRECEITA = " + rs2.getString("ID_REGRECEITA");
                    Statement ss = transacao.createStatement();
                    ss.executeUpdate(sql);
                    rs3.getStatement().close();
                }
            }
            rs2.getStatement().close();
        }
        addLog("  ok", false);
    }

    /**
     * importar evento
     *
     * @param tipo - tipo de Evento a ser importado
     * @param confirmar - confirmar a apagar os eventos do exercicio atual
     * @param tipoConexao 0 - transacao; 1 - transacaoModelo
     * @throws java.sql.SQLException
     */
    public void importarEvento(String tipo, boolean confirmar, int tipoConexao) throws SQLException, Exception {
        // tipoConexao 0 copies last year's events within this database; 1 copies this year's
        // events from the model. Example: exercicio 2017 with chkEvento reads 2016 from transacao,
        // while the CRE path reads 2017 from transacaoModelo.
        int ano;
        if (tipoConexao == 0) {
            ano = exercicio - 1;
        } else {
            ano = exercicio;
        }
        ResultSet rs;
        // tipo is appended right after tipo_evento, so it has to be a complete condition tail such
        // as " = 'CRE'" or " <> 'VAR'".
        String sql = "select coalesce(count(ID_EVENTO), 0) from CONTABIL_EVENTO \n"
                + "where ID_EXERCICIO = " + exercicio + "\n"
                + "and tipo_evento " + tipo;
        rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        // Existing events of this year matching tipo are deleted one at a time, items before their
        // event; with confirmar true, a refusal leaves them and copies nothing.
        if (contador > 0) {
            if (confirmar) {
                if (!confirmado("Fichas cadastrados para este exercício. Deseja apagar todas os eventos contábeis?")) {
                    return;
                }
            }
            String sqlIdEvento = "select ID_EVENTO from CONTABIL_EVENTO \n"
                    + "where ID_EXERCICIO = " + exercicio + "\n"
                    + "and tipo_evento " + tipo;

            ResultSet rsItem = transacao.createStatement().executeQuery(sqlIdEvento);
            while (rsItem.next()) {
                int id_evento = rsItem.getInt(1);
                String sqlItem = "delete from contabil_evento_item \n"
                        + "where id_evento = " + id_evento;
                Statement ssI = transacao.createStatement();
                ssI.executeUpdate(sqlItem);
                sql = "delete from contabil_evento \n"
                        + "where id_evento =  " + id_evento;
                Statement ss = transacao.createStatement();
                ss.executeUpdate(sql);
            }
        }
        addLog("Importando eventos...", true);
        sql = "select count(1) \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + ano + "\n"
                + "and e.tipo_evento " + tipo;
        // The progress maximum counts source events that have a plan, read from the same database
        // as the events.
        int count;
        if (tipoConexao == 0) {
            count = acesso.getPrimeiroValorInt(transacao, sql);
        } else {
            count = acesso.getPrimeiroValorInt(transacaoModelo, sql);
        }
        pbProgresso.setMaximum(count);
        sql = "select e.*, p.ID_PLANO \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + ano + "\n"
                + "and e.tipo_evento " + tipo
                + "\norder by e.id_evento";

        if (tipoConexao == 0) {
            rs = transacao.createStatement().executeQuery(sql);
        } else {
            rs = transacaoModelo.createStatement().executeQuery(sql);
        }

        int progresso = 0;
        // Each event has its own try: an error is printed and the loop moves to the next event,
        // while any insert already made for the failed event stays in the transaction.
        while (rs.next()) {
            try {
                // If the main connection has been closed, a new one from acesso replaces it before
                // the event is copied.
                if (transacao.isClosed()) {
                    transacao = acesso.novaTransacao();
                }
                pbProgresso.setValue(++progresso);
                int idEvento = getChave("CONTABIL_EVENTO", "ID_EVENTO");
                int idRegPlano = 0;
                // ABE events map their plan through getMudancaPlanoAnterior, other types through
                // getRegPlanoContaRef, which falls back to the reg of code "0" when the code is
                // not found.
                if (rs.getString("TIPO_EVENTO").equals("ABE")) {
                    idRegPlano = getMudancaPlanoAnterior(rs.getString("ID_PLANO"))[0];
                } else {
                    idRegPlano = getRegPlanoContaRef(rs.getString("ID_PLANO"));
                }
                String sqlInsert = "insert into CONTABIL_EVENTO (\n"
                        + "ID_EVENTO, \n"
                        + "TIPO_EVENTO, \n"
                        + "NOME, \n"
                        + "ID_REGPLANO, \n"
                        + "ID_CREDITO, \n"
                        + "ID_OCORRENCIA, \n"
                        + "ID_FICHA, \n"
                        + "REQUER_CONTRATO_FORNECEDOR, \n"
                        + "REQUER_FICHA_EXTRA, \n"
                        + "REQUER_EMPENHO, \n"
                        + "REQUER_CONTA_CONTABIL, \n"
                        + "REQUER_RECEITA, \n"
                        + "REQUER_APLICACAO,\n"
                        + "TIPO_CONTA_CONTABIL, \n"
                        + "REQUER_CONVENIO, \n"
                        + "REQUER_FORNECEDOR, \n"
                        + "ID_REGDESPESA, \n"
                        + "ID_REGRECEITA, \n"
                        + "REQUER_MES, \n"
                        + "ID_EXERCICIO, \n"
                        + "REQUER_DOMICILIO, \n"
                        + "REQUER_REFERENCIA, \n"
                        + "REQUER_DESPESA, \n"
                        + "REQUER_CAD_CONTRATO,\n"
                        + "ATIVO) \n"
                        + "values (\n "
                        + idEvento + "\n, "
                        + quotarStr(rs.getString("TIPO_EVENTO")) + "\n, "
                        + quotarStr(rs.getString("NOME")) + "\n, "
                        + idRegPlano + "\n, "
                        + rs.getInt("ID_CREDITO") + "\n, "
                        + rs.getInt("ID_OCORRENCIA") + "\n, "
                        + rs.getInt("ID_FICHA") + "\n, "
                        + quotarStr(rs.getString("REQUER_CONTRATO_FORNECEDOR")) + "\n, "
                        + quotarStr(rs.getString("REQUER_FICHA_EXTRA")) + "\n, "
                        + quotarStr(rs.getString("REQUER_EMPENHO")) + "\n, "
                        + quotarStr(rs.getString("REQUER_CONTA_CONTABIL")) + "\n, "
                        + quotarStr(rs.getString("REQUER_RECEITA")) + "\n, "
                        + quotarStr(rs.getString("REQUER_APLICACAO")) + "\n, "
                        + quotarStr(rs.getInt("TIPO_CONTA_CONTABIL")) + "\n, "
                        + quotarStr(rs.getString("REQUER_CONVENIO")) + "\n, "
                        + quotarStr(rs.getString("REQUER_FORNECEDOR")) + "\n, "
                        + quotarStr(rs.getInt("ID_REGDESPESA")) + "\n, "
                        + quotarStr(rs.getInt("ID_REGRECEITA")) + "\n, "
                        + quotarStr(rs.getString("REQUER_MES")) + "\n, "
                        + exercicio + "\n, "
                        + quotarStr(rs.getString("REQUER_DOMICILIO")) + "\n, "
                        + quotarStr(rs.getString("REQUER_REFERENCIA")) + "\n, "
                        + quotarStr(rs.getString("REQUER_DESPESA")) + "\n, "
                        + quotarStr(rs.getString("REQUER_CAD_CONTRATO")) + "\n, "
                        + quotarStr("S") + ")";
                Statement ss = transacao.createStatement();
                ss.executeUpdate(sqlInsert);
                sql = "select i.*, pc.ID_PLANO as CREDITO, pd.ID_PLANO as DEBITO \n"
                        + "from CONTABIL_EVENTO_ITEM i \n"
                        + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = i.ID_DEBITO \n"
                        + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = i.ID_CREDITO \n"
                        + "where i.ID_EVENTO = " + rs.getInt("ID_EVENTO") + "\n"
                        + "and i.TIPO_EVENTO = " + quotarStr(rs.getString("TIPO_EVENTO"))
                        + "\norder by i.ID_ITEM";

                // Items come from the same database as the event, matched by its old id and type;
                // the inner joins drop items whose debit or credit account is missing there.
                ResultSet rs2;
                if (tipoConexao == 0) {
                    rs2 = transacao.createStatement().executeQuery(sql);
                } else {
                    rs2 = transacaoModelo.createStatement().executeQuery(sql);
                }

                while (rs2.next()) {
                    int idRegPlanoDeb = 0;
                    int idRegPlanoCred = 0;
                    int linha0PlDeb = 0;
                    int linha0PlCred = 0;
                    // Index 0 is this year's reg and index 1 a status: 0 found, 1 code null or
                    // "0", 2 code not found, as getMudancaPlanoAnterior builds it.
                    idRegPlanoDeb = getMudancaPlanoAnterior(rs2.getString("DEBITO"))[0];
                    idRegPlanoCred = getMudancaPlanoAnterior(rs2.getString("CREDITO"))[0];
                    linha0PlDeb = getMudancaPlanoAnterior(rs2.getString("DEBITO"))[1];
                    linha0PlCred = getMudancaPlanoAnterior(rs2.getString("CREDITO"))[1];

                    // An item is skipped when both accounts are missing, when a found account has
                    // the reg of plan code 792000000 or 822110102, or when either source code is
                    // 822110103 or 822110104.
                    if ((idRegPlanoDeb == 0 && linha0PlDeb == 2 && idRegPlanoCred == 0 && linha0PlCred == 2)
                            || (idRegPlanoDeb == getRegplano("792000000") && linha0PlDeb == 0)
                            || (idRegPlanoCred == getRegplano("792000000") && linha0PlCred == 0)
                            || (idRegPlanoDeb == getRegplano("822110102") && linha0PlDeb == 0)
                            || (idRegPlanoCred == getRegplano("822110102") && linha0PlCred == 0)
                            || rs2.getString("DEBITO").equals("822110103") || rs2.getString("CREDITO").equals("822110103")
                            || rs2.getString("DEBITO").equals("822110104") || rs2.getString("CREDITO").equals("822110104")) {
                        continue;
                    } else if (idRegPlanoDeb == 0 && linha0PlDeb == 2 && idRegPlanoCred != 0) {
                        addLog("Conta débito " + rs2.getString("DEBITO") + " não encontrada para o Evento: " + rs.getString("TIPO_EVENTO"), true);
                    } else if ((idRegPlanoDeb != 0 && (idRegPlanoDeb != 117314 || linha0PlDeb != 0) && (idRegPlanoDeb != 116854 || linha0PlDeb != 0))
                            && idRegPlanoCred == 0 && linha0PlCred == 2) {
                        addLog("Conta crédito " + rs2.getString("CREDITO") + " não encontrada para o Evento: " + rs.getString("TIPO_EVENTO"), true);
                    }
                    int idEventoItem = getChave("CONTABIL_EVENTO_ITEM", "ID_ITEM");
                    String sqlInsertItem = "insert into CONTABIL_EVENTO_ITEM (ID_ITEM,ID_EVENTO,TIPO_EVENTO,ID_DEBITO,ID_CREDITO)values ("
                            + idEventoItem + "\n"
                            + "," + idEvento + "\n"
                            + "," + quotarStr(rs2.getString("TIPO_EVENTO")) + "\n"
                            + "," + idRegPlanoDeb + "\n"
                            + "," + idRegPlanoCred + ")";
                    ss = transacao.createStatement();
                    ss.executeUpdate(sqlInsertItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        addLog("  ok", false);
    }

    //REMOVE TODOS OS EVENTOS
    public void importarTodosEvento() throws SQLException {
        // Replaces this year's events with the same year's events from FRANCA_MODELO, so
        // transacaoFranca has to be open when it is called. After confirmation only the event rows
        // are deleted, in one statement. Item handling follows importarEvento, except that there
        // is no per-event try and the skip rule compares against two fixed reg numbers instead of
        // looking up plan codes.
        String sql = "select coalesce(count(ID_EVENTO), 0) \n"
                + "from CONTABIL_EVENTO \n"
                + "where ID_EXERCICIO = " + exercicio;
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        int contador = rs.getInt(1);
        if (contador > 0) {
            if (!confirmado("Eventos cadastrados para este exercício. Deseja apagar todos eventos contabeis?")) {
                return;
            }
            sql = "delete from contabil_evento e\n"
                    + "where e.id_exercicio = " + exercicio;
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sql);
        }
        addLog("Importando eventos...", true);
        sql = "select count(1) \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + exercicio;
        int count = acesso.getPrimeiroValorInt(transacaoFranca, sql);
        pbProgresso.setMaximum(count);
        sql = "select e.*, p.ID_PLANO \n"
                + "from CONTABIL_EVENTO e \n"
                + "join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = e.ID_REGPLANO \n"
                + "where e.ID_EXERCICIO = " + exercicio
                + "\norder by e.id_evento";
        rs = transacaoFranca.createStatement().executeQuery(sql);
        int progresso = 0;
        while (rs.next()) {
            pbProgresso.setValue(++progresso);
            int idEvento = getChave("CONTABIL_EVENTO", "ID_EVENTO");
            int idRegPlano = 0;
            if (rs.getString("TIPO_EVENTO").equals("ABE")) {
                idRegPlano = getMudancaPlanoAnterior(rs.getString("ID_PLANO"))[0];
            } else {
                idRegPlano = getRegPlanoContaRef(rs.getString("ID_PLANO"));
            }
            String sqlInsert = "insert into CONTABIL_EVENTO (\n"
                    + "ID_EVENTO, \n"
                    + "TIPO_EVENTO, \n"
                    + "NOME, \n"
                    + "ID_REGPLANO, \n"
                    + "ID_CREDITO, \n"
                    + "ID_OCORRENCIA, \n"
                    + "ID_FICHA, \n"
                    + "REQUER_CONTRATO_FORNECEDOR, \n"
                    + "REQUER_FICHA_EXTRA, \n"
                    + "REQUER_EMPENHO, \n"
                    + "REQUER_CONTA_CONTABIL, \n"
                    + "REQUER_RECEITA, \n"
                    + "REQUER_APLICACAO,\n"
                    + "TIPO_CONTA_CONTABIL, \n"
                    + "REQUER_CONVENIO, \n"
                    + "REQUER_FORNECEDOR, \n"
                    + "ID_REGDESPESA, \n"
                    + "ID_REGRECEITA, \n"
                    + "REQUER_MES, \n"
                    + "ID_EXERCICIO, \n"
                    + "REQUER_DOMICILIO, \n"
                    + "REQUER_REFERENCIA, \n"
                    + "REQUER_DESPESA, \n"
                    + "REQUER_CAD_CONTRATO,\n"
                    + "ATIVO) \n"
                    + "values (\n "
                    + idEvento + "\n, "
                    + quotarStr(rs.getString("TIPO_EVENTO")) + "\n, "
                    + quotarStr(rs.getString("NOME")) + "\n, "
                    + idRegPlano + "\n, "
                    + rs.getInt("ID_CREDITO") + "\n, "
                    + rs.getInt("ID_OCORRENCIA") + "\n, "
                    + rs.getInt("ID_FICHA") + "\n, "
                    + quotarStr(rs.getString("REQUER_CONTRATO_FORNECEDOR")) + "\n, "
                    + quotarStr(rs.getString("REQUER_FICHA_EXTRA")) + "\n, "
                    + quotarStr(rs.getString("REQUER_EMPENHO")) + "\n, "
                    + quotarStr(rs.getString("REQUER_CONTA_CONTABIL")) + "\n, "
                    + quotarStr(rs.getString("REQUER_RECEITA")) + "\n, "
                    + quotarStr(rs.getString("REQUER_APLICACAO")) + "\n, "
                    + quotarStr(rs.getInt("TIPO_CONTA_CONTABIL")) + "\n, "
                    + quotarStr(rs.getString("REQUER_CONVENIO")) + "\n, "
                    + quotarStr(rs.getString("REQUER_FORNECEDOR")) + "\n, "
                    + quotarStr(rs.getInt("ID_REGDESPESA")) + "\n, "
                    + quotarStr(rs.getInt("ID_REGRECEITA")) + "\n, "
                    + quotarStr(rs.getString("REQUER_MES")) + "\n, "
                    + exercicio + "\n, "
                    + quotarStr(rs.getString("REQUER_DOMICILIO")) + "\n, "
                    + quotarStr(rs.getString("REQUER_REFERENCIA")) + "\n, "
                    + quotarStr(rs.getString("REQUER_DESPESA")) + "\n, "
                    + quotarStr(rs.getString("REQUER_CAD_CONTRATO")) + "\n, "
                    + quotarStr("S") + ")";
            Statement ss = transacao.createStatement();
            ss.executeUpdate(sqlInsert);
            sql = "select i.*, pc.ID_PLANO as CREDITO, pd.ID_PLANO as DEBITO \n"
                    + "from CONTABIL_EVENTO_ITEM i \n"
                    + "inner join CONTABIL_PLANO_CONTA pd on pd.ID_REGPLANO = i.ID_DEBITO \n"
                    + "inner join CONTABIL_PLANO_CONTA pc on pc.ID_REGPLANO = i.ID_CREDITO \n"
                    + "where i.ID_EVENTO = " + rs.getInt("ID_EVENTO") + "\n"
                    + "and i.TIPO_EVENTO = " + quotarStr(rs.getString("TIPO_EVENTO"))
                    + "\norder by i.ID_ITEM";
            ResultSet rs2 = transacaoFranca.createStatement().executeQuery(sql);
            while (rs2.next()) {

                int idRegPlanoDeb = 0;
                int idRegPlanoCred = 0;
                int linha0PlDeb = 0;
                int linha0PlCred = 0;

                idRegPlanoDeb = getMudancaPlanoAnterior(rs2.getString("DEBITO"))[0];
                idRegPlanoCred = getMudancaPlanoAnterior(rs2.getString("CREDITO"))[0];
                linha0PlDeb = getMudancaPlanoAnterior(rs2.getString("DEBITO"))[1];
                linha0PlCred = getMudancaPlanoAnterior(rs2.getString("CREDITO"))[1];

                if ((idRegPlanoDeb == 0 && linha0PlDeb == 2 && idRegPlanoCred == 0 && linha0PlCred == 2)
                        || (idRegPlanoDeb == 117314 && linha0PlDeb == 0) || (idRegPlanoCred == 117314 && linha0PlCred == 0)
                        || (idRegPlanoDeb == 116854 && linha0PlDeb == 0) || (idRegPlanoCred == 116854 && linha0PlCred == 0)
                        || rs2.getString("DEBITO").equals("822110103") || rs2.getString("CREDITO").equals("822110103")
                        || rs2.getString("DEBITO").equals("822110104") || rs2.getString("CREDITO").equals("822110104")) {
                    continue;
                } else if (idRegPlanoDeb == 0 && linha0PlDeb == 2 && idRegPlanoCred != 0) {
                    addLog("Conta débito " + rs2.getString("DEBITO") + " não encontrada para o Evento: " + rs.getString("TIPO_EVENTO"), true);
                } else if ((idRegPlanoDeb != 0 && (idRegPlanoDeb != 117314 || linha0PlDeb != 0) && (idRegPlanoDeb != 116854 || linha0PlDeb != 0))
                        && idRegPlanoCred == 0 && linha0PlCred == 2) {
                    addLog("Conta crédito " + rs2.getString("CREDITO") + " não encontrada para o Evento: " + rs.getString("TIPO_EVENTO"), true);
                }
                int idEventoItem = getChave("CONTABIL_EVENTO_ITEM", "ID_ITEM");
                String sqlInsertItem = "insert into CONTABIL_EVENTO_ITEM (ID_ITEM,ID_EVENTO,TIPO_EVENTO,ID_DEBITO,ID_CREDITO)values ("
                        + idEventoItem + "\n"
                        + "," + idEvento + "\n"
                        + "," + quotarStr(rs2.getString("TIPO_EVENTO")) + "\n"
                        + "," + idRegPlanoDeb + "\n"
                        + "," + idRegPlanoCred + ")";
                ss = transacao.createStatement();
                ss.executeUpdate(sqlInsertItem);
            }
        }
        addLog("  ok", false);
    }

    /**
     * Prepares an unattended run: it stores the flag, unticks Abertura Realizada on screen only
     * (the database flag is not written here), ticks Importar Eventos Contábeis and disables
     * Fechar. The last three changes happen for true and false alike.
     */
    public void setAutalizacao(boolean autalizacao) {
        this.atualizacao = autalizacao;
        this.chkAberturaRealizada.setSelected(false);
        this.chkEvento.setSelected(true);
        this.btFechar.setEnabled(false);
    }

    /**
     * Walks this year's level-7 revenues. When contabil_receita_anterior maps a row to a revenue
     * of last year, that revenue's code is used to find the plan link and the row's
     * ID_RECEITA_SIOPE is rewritten as well; otherwise the row's own code is looked up in last
     * year as in the level-6 method.
     */
    private void atualizarDesdobramentosNovaReceita() {
        //-------tratando receita-----//
        String sql = "select r.id_receita, r.id_regreceita, r.competencia, r.ID_RECEITA_SIOPE from contabil_receita r \n"
                + "where r.id_exercicio = " + exercicio + "\n"
                + "and r.nivel = 7";
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                Object[] novaReceita = procuraReceitaAnterior(rs.getInt(2), exercicio);
                if (novaReceita[0] != null) {
                    // Arguments: last year's code, last year's reg, this row's competencia, this
                    // row's reg as the target, and this row's SIOPE code.
                    atualizaDesdobramentosNovaReceita(extrairStr(novaReceita[1]), extrairInteiro(novaReceita[0]),
                            rs.getString(3), rs.getInt(2), rs.getString(4));
                    addLog("Atualizando Nova Receita - Cod: " + rs.getString(1), true);
                } else {
                    // Without a mapping, the row's own code is looked up in last year and the
                    // result is written by the three-argument update; ID_RECEITA_SIOPE is left as
                    // it is.
                    atualizaDesdobramentosReceita(rs.getString(1), rs.getInt(2), rs.getString(3));
                    addLog("Atualizando Receita - Cod: " + rs.getString(1), true);
                }
            }
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Returns {reg, code} of the last-year revenue that contabil_receita_anterior assigns to this
     * year's reg, both read as text. Both stay null when no row matches or the query fails, and
     * the caller tests index 0 for that.
     */
    private Object[] procuraReceitaAnterior(int idRegReceita, int exercicio) {
        Object[] receitas = new Object[2];
        String sql = "select r.id_regreceita, r.id_receita from contabil_receita_anterior a\n"
                + "inner join contabil_receita r on r.id_receita = a.id_receita where  a.ID_REGRECEITA =  " + idRegReceita + "\n"
                + "and a.id_exercicio = " + exercicio + " and r.id_exercicio = " + (exercicio - 1);
        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if (rs.next()) {
                receitas[0] = rs.getString(1);
                receitas[1] = rs.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return receitas;
    }

    /**
     * Finds the plan code that last year's revenue with idReceita pointed to (first row read, no
     * grouping), maps it as the other methods do, and writes it to row idRegReceitaNova through
     * the three-argument update, which commits on its own connection.
     */
    @Deprecated
    private void atualizaDesdobramentosNovaReceita(String idReceita, int idRegReceita, String competencia, int idRegReceitaNova) {
        int idConta = 0;
        String sqlConta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select r.id_regplano from contabil_receita r\n"
                + "where r.id_receita = '" + idReceita + "'"
                + "and r.id_exercicio = " + (exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n";
        try {
            ResultSet rsConta = transacao.createStatement().executeQuery(sqlConta);
            if (rsConta.next()) {
                idConta = buscarMudancaConta(rsConta.getString(1));
                System.out.println("Conta - > " + rsConta.getString(1));
                if (idConta == 0) {
                    idConta = buscarContaAtual(rsConta.getString(1));
                }
            }
            updateDesdobramentosReceita(idConta, idRegReceitaNova, competencia);
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Same lookup, written through the four-argument update so that ID_RECEITA_SIOPE is set too;
     * that update commits on its own connection, apart from the run.
     */
    private void atualizaDesdobramentosNovaReceita(String idReceita, int idRegReceita, String competencia, int idRegReceitaNova, String id_receita_siope) {
        int idConta = 0;
        String sqlConta = "select pc.id_plano from contabil_plano_conta pc where pc.id_regplano in\n"
                + "(select r.id_regplano from contabil_receita r\n"
                + "where r.id_receita = '" + idReceita + "'"
                + "and r.id_exercicio = " + (exercicio - 1) + ")\n"
                + "and pc.id_exercicio = " + (exercicio - 1) + "\n";
        try {
            ResultSet rsConta = transacao.createStatement().executeQuery(sqlConta);
            if (rsConta.next()) {
                idConta = buscarMudancaConta(rsConta.getString(1));
                System.out.println("Conta - > " + rsConta.getString(1));
                if (idConta == 0) {
                    idConta = buscarContaAtual(rsConta.getString(1));
                }
            }
            updateDesdobramentosReceita(idConta, idRegReceitaNova, competencia, id_receita_siope);
        } catch (Exception e) {
            System.out.println("Erro -> " + e);
        }
    }

    /**
     * Returns {reg, status}. A null or "0" code gives {0, 1} without a query; a code mapped in
     * contabil_plano_conta_anterior for this year gives {mapped reg, 0}; otherwise the same code
     * at level 6 in this year's plan gives {reg, 0}, and a code found nowhere gives {0, 2}.
     */
    private Integer[] getMudancaPlanoAnterior(String idPlano) throws SQLException {
        Integer linha0 = 0;
        Integer[] regRetorno = new Integer[2];
        Integer regPlanoAtual = 0;
        if ((idPlano == null) || (idPlano.equals("0"))) {
            linha0 = 1;
            regRetorno[0] = 0;
        }
        if (linha0 == 0) {
            String sql = "";
            Statement s = transacao.createStatement();
            sql = "select pa.id_regplano\n"
                    + "from contabil_plano_conta_anterior pa\n"
                    + "where pa.id_plano = " + quotarStr(idPlano) + "\n"
                    + "and pa.id_exercicio = " + exercicio;
            s = transacao.createStatement();
            ResultSet rs = s.executeQuery(sql);
            if (rs.next()) {
                regPlanoAtual = rs.getInt(1);
            }
            if (regPlanoAtual != 0) {
                regRetorno[0] = regPlanoAtual;
            } else {
                //VERIFICA SE A CONTA AINDA EXISTE NO PLANO DE CONTAS DA ENTIDADE, MAS COM NÍVEL 6
                sql = "select p.id_regplano\n"
                        + "from contabil_plano_conta p\n"
                        + "where p.id_plano = " + quotarStr(idPlano) + "\n"
                        + "and p.id_exercicio = " + exercicio + "\n"
                        + "and p.nivel = '6'";
                s = transacao.createStatement();
                rs = s.executeQuery(sql);
                if (rs.next()) {
                    regPlanoAtual = rs.getInt(1);
                    regRetorno[0] = regPlanoAtual;
                } else { //CONTA NÃO ENCONTRADA
                    linha0 = 2;
                    regRetorno[0] = 0;
                }
            }
        }
        regRetorno[1] = linha0;
        return regRetorno;
    }

    /*
     * Método verifica se a conta existe no plano atual
     * Busca primeiro na tabela de contas anteriores e depois no plano atual com nível 6
     * Se não existir, repete a busca para a conta '0'; sem ela também, devolve 0
     * Esta função é utilizada para importar os eventos contabeis
     */
    private Integer getRegPlanoContaRef(String idPlano) throws SQLException {
        Integer regPlano = 0;
        try {
            // A closed main connection is replaced by a new one from acesso before the lookups.
            if (transacao.isClosed()) {
                transacao = acesso.novaTransacao();
            }
            Statement s = transacao.createStatement();
            //busca na tabela de contas anteriores
            String sql = "SELECT pa.ID_REGPLANO\n"
                    + "FROM CONTABIL_PLANO_CONTA_ANTERIOR pa\n"
                    + "WHERE pa.ID_PLANO = " + Util.quotarStr(idPlano) + "\n"
                    + "AND pa.ID_EXERCICIO = " + exercicio;

            s = transacao.createStatement();
            ResultSet rs = s.executeQuery(sql);

            if (rs.next()) {
                regPlano = rs.getInt(1);
            }

            // Only a positive mapped reg is accepted; a mapping row holding 0 falls through to the
            // level-6 lookup.
            if (regPlano > 0) {
                return regPlano;
            }

            //verificando se conta existe no plano novo, com nivel 6
            sql = "SELECT p.ID_REGPLANO\n"
                    + "FROM CONTABIL_PLANO_CONTA p\n"
                    + "WHERE p.ID_PLANO = " + Util.quotarStr(idPlano) + "\n"
                    + "AND p.ID_EXERCICIO = " + exercicio + "\n"
                    + "AND p.NIVEL = '6'";
            s = transacao.createStatement();
            rs = s.executeQuery(sql);

            if (rs.next()) {
                regPlano = rs.getInt(1);
                return regPlano;
            } else if (!"0".equals(idPlano)) {
                return getRegPlanoContaRef("0");
            }

        } catch (Exception e) {
            // An error is printed, and the reg found so far, 0 unless a lookup already succeeded,
            // is returned.
            e.printStackTrace();
        }

        return regPlano;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btFechar;
    private javax.swing.JButton btnImportar;
    private javax.swing.JCheckBox chkAberturaRealizada;
    private javax.swing.JCheckBox chkAlteracaoCcDesdobramento;
    private javax.swing.JCheckBox chkAlteracaoCcDesdobramentoReceita;
    private javax.swing.JCheckBox chkAtualizarContaBancaria;
    private javax.swing.JCheckBox chkAtualizarFicha;
    private javax.swing.JCheckBox chkAtualizarFichaExtra;
    private javax.swing.JCheckBox chkAtualizarFichaReceita;
    private javax.swing.JCheckBox chkAtualizarFichaVar;
    /**
     * Limits the variation copy to fichas that have movements in contabil_variacao.
     */
    private javax.swing.JCheckBox chkAtualizarFichaVarMov;
    /**
     * Renumbers the copied variation fichas from 1 in event order.
     */
    private javax.swing.JCheckBox chkAtualizarFichaVarRenum;
    private javax.swing.JCheckBox chkAtualizarFichaVarRenum1;
    private javax.swing.JCheckBox chkDespesa;
    private javax.swing.JCheckBox chkEvento;
    private javax.swing.JCheckBox chkLimparDependencias;
    private javax.swing.JCheckBox chkLocal;
    private javax.swing.JCheckBox chkParametros;
    private javax.swing.JCheckBox chkReceita;
    private javax.swing.JCheckBox chkSubalinea;
    private javax.swing.JCheckBox chkTodosEventos;
    private componente.EddyLinkLabel eddyLinkLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblLog;
    private javax.swing.JLabel lblTitulo;
    /**
     * Shared by the steps; each sets its own maximum and then counts up from its own start.
     */
    private javax.swing.JProgressBar pbProgresso;
    /**
     * Cleared at the start of a run; addLog appends each step's messages to it.
     */
    private javax.swing.JTextArea txtLog;
    // End of variables declaration//GEN-END:variables
}
