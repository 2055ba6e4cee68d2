/*
 * Shows one expense budget record (ficha) for the id_orgao and id_exercicio given at construction.
 * Typing a code in txtBusca and pressing Enter or Exibir runs exibirFicha, which reads the
 * record's classification chain and then calls preencherValoresFicha to fill three one-row tables
 * with amounts. An optional date in txtData limits the totals to movements up to that day; when it
 * is left blank the totals cover the whole year. preencherValoresFicha combines values from the
 * Funcao helpers with one query of its own into a dotation balance and three derived balances.
 * Imprimir passes the same code and date to RptPosicaoFichaDespesa, and Fechar or eventoF12
 * removes the panel from its parent and then runs the callback.
 */
package comum;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.HotkeyPanel;
import componente.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import relatorio.RptPosicaoFichaDespesa;

public class PesquisarDespesa extends HotkeyPanel {
  /**
   * Shared source of connections: exibirFicha and preencherValoresFicha open transactions from it,
   * and several Funcao helpers and the report receive it directly.
   */
  private final Acesso acesso;
  /**
   * Optional; fechar runs it after the panel has been removed and skips it when null.
   */
  private final Callback callback;
  /**
   * Numeric year, concatenated unquoted into every SQL string here. The default cutoff date is
   * built as January 1 of id_exercicio + 1.
   */
  private final int id_exercicio;
  /**
   * Quoted with Util.quotarStr wherever it enters SQL, and passed unchanged to the Funcao helpers
   * and to the report.
   */
  private final String id_orgao;
  /**
   * Boxed from the primitive constructor argument and forwarded only to Funcao.getReserva and the
   * report; nothing else in this class reads it.
   */
  private final Boolean novoMetodoReserva;
  private JButton btnExibir;
  private JButton btnFechar;
  private JButton btnImprimir;
  private JLabel jLabel1;
  private JLabel jLabel10;
  private JLabel jLabel11;
  private JLabel jLabel12;
  private JLabel jLabel13;
  private JLabel jLabel14;
  private JLabel jLabel15;
  private JLabel jLabel16;
  private JLabel jLabel17;
  private JLabel jLabel18;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JLabel jLabel4;
  private JLabel jLabel5;
  private JLabel jLabel6;
  private JLabel jLabel7;
  private JLabel jLabel8;
  private JLabel jLabel9;
  private JScrollPane jScrollPane2;
  private JScrollPane jScrollPane4;
  private JScrollPane jScrollPane5;
  private JSeparator jSeparator2;
  private JSeparator jSeparator3;
  private JPanel pnlCentro;
  /**
   * Twelve-column, single-row table with the accounting position. preencherValoresFicha writes row
   * 0 by column index, so the header order and the write order must stay aligned.
   */
  private JTable tblFicha;
  /**
   * Four cells in one row: open purchases, committed amount, dotation balance and the purchases
   * balance.
   */
  private JTable tblFichaCompra;
  /**
   * Four cells in one row: open RCMS amount, committed amount, dotation balance and the RCMS
   * balance.
   */
  private JTable tblFichaRCMS;
  private JTextField txtBusca;
  private JTextField txtCategoria;
  /**
   * Masked ##/##/####. Its text decides whether the date-limited helpers are used and supplies the
   * cutoff placed in the SQL.
   */
  private EddyFormattedTextField txtData;
  private JTextField txtElemento;
  private JTextField txtFuncao;
  private JTextField txtGrupo;
  private JTextField txtItemDespesa;
  private JTextField txtModalidade;
  private JTextField txtPrograma;
  private JTextField txtProjeto;
  private JTextField txtRecurso;
  private JTextField txtSubfuncao;
  private JTextField txtUnidade;

  /**
   * Stores the context and builds the widgets. initComponents must run before the editor call
   * below because tblFicha is created there.
   */
  public PesquisarDespesa(final Acesso acesso, final Callback callback, final int id_exercicio,
      final String id_orgao, final boolean novoMetodoReserva) {
    this.acesso = acesso;
    this.callback = callback;
    this.id_exercicio = id_exercicio;
    this.id_orgao = id_orgao;
    this.novoMetodoReserva = novoMetodoReserva;
    initComponents();
    // Removes the editor for String-class cells; every tblFicha column reports String, so no cell
    // in that table gets the default text editor.
    tblFicha.setDefaultEditor(String.class, null);
  }

  /**
   * Closes through fechar only while btnFechar is enabled. Nothing in this class disables that
   * button.
   */
  protected void eventoF12() {
    if (btnFechar.isEnabled()) {
      fechar();
    }
  }

  private void fechar() {
    // The panel is detached first, so the callback sees a container that no longer holds it.
    getParent().remove(this);
    if (callback != null) {
      callback.acao();
    }
  }

  private void imprimir() {
    // The report receives the same code, converted by Util.parseSqlInt, as an extra where-clause
    // fragment on FD.ID_FICHA. The date is passed as the raw masked text, so it can be the blank
    // pattern.
    final RptPosicaoFichaDespesa rpt = new RptPosicaoFichaDespesa(acesso, true, this.id_orgao,
        this.id_exercicio, "", "", "and FD.ID_FICHA = " + Util.parseSqlInt(this.txtBusca.getText()),
        novoMetodoReserva, this.txtData.getText());
    rpt.exibirRelatorio();
  }

  /**
   * The query walks the expense classification upward. D is the record's item, E is its parent,
   * and M, G and C are each one level higher. SF is the sub-function, whose parent is F. Because
   * all joins are inner, a record lacking any level, recurso, program, project or unit returns no
   * row and is reported as missing.
   */
  private void exibirFicha() {
    // The same converted string is used in the where clause here and is handed to
    // preencherValoresFicha, which parses it back to int.
    final String id_ficha = Util.parseSqlInt(this.txtBusca.getText());
    final String sql =
        "select \n" + "C.ID_DESPESA  || ' - ' || C.NOME as CATEGORIA, \n"
            + "G.ID_DESPESA  || ' - ' || G.NOME as GRUPO, \n"
            + "M.ID_DESPESA  || ' - ' || M.NOME as MODALIDADE, \n"
            + "E.ID_DESPESA  || ' - ' || E.NOME as ELEMENTO, \n"
            + "D.ID_DESPESA  || ' - ' || D.NOME as DESPESA, \n"
            + "F.ID_FUNCAO   || ' - ' || F.NOME as FUNCAO, \n"
            + "SF.ID_FUNCAO  || ' - ' || SF.NOME as SUB_FUNCAO, \n"
            + "P.ID_PROGRAMA || ' - ' || P.NOME as PROGRAMA, \n"
            + "PJ.ID_PROJETO || ' - ' || PJ.NOME as PROJETO, \n"
            + "R.ID_RECURSO || ' - ' || R.NOME as RECURSO, \n"
            + "U.ID_UNIDADE  || ' - ' || U.NOME as UNIDADE\n" + "from CONTABIL_FICHA_DESPESA FD\n"
            + "inner join CONTABIL_RECURSO R on R.ID_RECURSO = FD.ID_APLICACAO\n"
            + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
            + "inner join CONTABIL_DESPESA E on E.ID_REGDESPESA = D.ID_PARENTE\n"
            + "inner join CONTABIL_DESPESA M on M.ID_REGDESPESA = E.ID_PARENTE\n"
            + "inner join CONTABIL_DESPESA G on G.ID_REGDESPESA = M.ID_PARENTE\n"
            + "inner join CONTABIL_DESPESA C on C.ID_REGDESPESA = G.ID_PARENTE\n"
            + "inner join CONTABIL_FUNCAO SF on SF.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
            + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = SF.ID_PARENTE\n"
            + "inner join CONTABIL_PROGRAMA P on P.ID_PROGRAMA = FD.ID_PROGRAMA and P.ID_EXERCICIO = FD.ID_EXERCICIO and P.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
            + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n"
            + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO and U.ID_ORGAO = FD.ID_ORGAO\n"
            + "where FD.ID_FICHA = " + id_ficha + " and FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
            + " and FD.ID_EXERCICIO = " + id_exercicio;

    // A connection is opened for each lookup and closed in the finally block whether the query
    // succeeds or fails.
    final Connection trans = acesso.novaTransacao();
    try {
      final ResultSet qry = trans.createStatement().executeQuery(sql);
      // Only the first row is read. The where clause fixes code, id_orgao and year, so at most one
      // record is expected.
      if (qry.next()) {
        this.txtCategoria.setText(qry.getString("CATEGORIA"));
        this.txtGrupo.setText(qry.getString("GRUPO"));
        this.txtModalidade.setText(qry.getString("MODALIDADE"));
        this.txtElemento.setText(qry.getString("ELEMENTO"));
        this.txtItemDespesa.setText(qry.getString("DESPESA"));
        this.txtFuncao.setText(qry.getString("FUNCAO"));
        this.txtSubfuncao.setText(qry.getString("SUB_FUNCAO"));
        this.txtPrograma.setText(qry.getString("PROGRAMA"));
        this.txtProjeto.setText(qry.getString("PROJETO"));
        this.txtRecurso.setText(qry.getString("RECURSO"));
        this.txtUnidade.setText(qry.getString("UNIDADE"));

        // Amounts are loaded only after the text fields are filled, and they use the same code
        // string.
        preencherValoresFicha(id_ficha);
      } else {
        // On no match, every field is cleared and the user is told. Passing null then makes
        // preencherValoresFicha blank the tables instead of querying.
        this.txtCategoria.setText("");
        this.txtGrupo.setText("");
        this.txtModalidade.setText("");
        this.txtElemento.setText("");
        this.txtItemDespesa.setText("");
        this.txtFuncao.setText("");
        this.txtSubfuncao.setText("");
        this.txtPrograma.setText("");
        this.txtProjeto.setText("");
        this.txtRecurso.setText("");
        this.txtUnidade.setText("");

        Util.mensagemInformacao("Ficha não existe!");
        preencherValoresFicha(null);
      }
    } catch (final Exception e) {
      Util.erro("Falha ao consultar ficha.", e);
    } finally {
      try {
        trans.close();
      } catch (final SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Computes and shows the amounts for one record code, or clears all three tables when the code
   * is null. It uses its own connection and closes it in finally. Each figure comes from either
   * the dated or the undated Funcao helpers, depending on txtData.
   */
  @SuppressWarnings("UseSpecificCatch")
  private void preencherValoresFicha(final String id_ficha) {
    final DefaultTableModel mdl = (DefaultTableModel) this.tblFicha.getModel();
    final DefaultTableModel mdl2 = (DefaultTableModel) this.tblFichaCompra.getModel();
    final DefaultTableModel mdl3 = (DefaultTableModel) this.tblFichaRCMS.getModel();
    if (id_ficha != null) {
      // This call sits outside the try, so non-numeric text propagates to the caller rather than
      // reaching the error message below.
      final int id = Integer.parseInt(id_ficha);
      // This second connection is opened while exibirFicha's connection is still open. Some
      // helpers below use it, while others take acesso or acesso.getConexao() instead.
      final Connection trans = acesso.novaTransacao();
      try {
        // The budgeted amount has no date variant and is always the full-year figure.
        final double vl_orcado = Funcao.getOrcada(trans, id, id_exercicio, id_orgao);
        double vl_credito, vl_credito_transf, vl_anulacao, vl_anulacao_transf;
        // Text equal to the mask's unfilled pattern means no date, and the four credit and
        // annulment totals then come from the undated helpers. Any other text is converted with
        // Util.brToJavaDate and passed to the PorData versions.
        if (this.txtData.getText().equals("  /  /    ")) {
          vl_credito = Funcao.getCredito(trans, id_orgao, id_exercicio, id);
          vl_credito_transf = Funcao.getCreditoTransf(trans, id_orgao, id_exercicio, id);
          vl_anulacao = Funcao.getAnulacao(trans, id_orgao, id_exercicio, id);
          vl_anulacao_transf = Funcao.getAnulacaoTransf(trans, id_orgao, id_exercicio, id);
        } else {
          vl_credito = Funcao.getCreditoPorData(trans, id_orgao, id_exercicio, id, Util.brToJavaDate(this.txtData.getText()));
          vl_credito_transf = Funcao.getCreditoTransfPorData(trans, id_orgao, id_exercicio, id, Util.brToJavaDate(this.txtData.getText()));
          vl_anulacao = Funcao.getAnulacaoPorData(trans, id_orgao, id_exercicio, id, Util.brToJavaDate(this.txtData.getText()));
          vl_anulacao_transf = Funcao.getAnulacaoTransfPorData(trans, id_orgao, id_exercicio, id, Util.brToJavaDate(this.txtData.getText()));
        }
        double vl_compra_aberto = 0d;
        double vl_rcms_aberto = 0d;

        // This is the default cutoff, January 1 of the following year; for example, id_exercicio
        // 2023 gives '2024-01-01'. getReserva receives it whenever no valid date is typed.
        String data = "'" + (id_exercicio + 1) + "-01-01'";

        // Stays empty unless a valid date is typed, so by default the liquidation and payment sums
        // below have no date limit.
        String and_sql = "";

        final double vl_empenhado;
        // This choice uses Util.isDate, not the blank-pattern test used above. With a valid date,
        // the cutoff becomes the SQL literal from Util.parseSqlDate and is shared by the and_sql
        // filter, the committed total, the open purchases total, the open RCMS total and the
        // reserve.
        if (Util.isDate(this.txtData.getText())) {
          data = Util.parseSqlDate(this.txtData.getText());
          and_sql = "and E.DATA <= " + data;
          vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id, data);
          vl_compra_aberto = Funcao.getVlCompraAberto(acesso.getConexao(), id_orgao, id_exercicio, id, data);
          vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso.getConexao(), id_orgao, id_exercicio, id, data, true, 0);

        } else {
          // Without a valid date, the overloads that take acesso are used and no cutoff is passed.
          vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, id);
          vl_compra_aberto = Funcao.getVlCompraAberto(acesso, id_orgao, id_exercicio, id);
          vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso, id_orgao, id_exercicio, id);
        }

        // Always receives a cutoff, either the typed date or the default next-year date; the false
        // argument is passed as is.
        final double vl_reserva = Funcao.getReserva(acesso, id_orgao, id_exercicio, id, data, false, novoMetodoReserva);
        final double vl_especial;
        // Uses the same blank-pattern test as the credit totals to pick the undated or the dated
        // special-credit balance.
        if (this.txtData.getText().equals("  /  /    ")) {
          vl_especial = Funcao.getSaldoCreditoEspecial(trans, id_orgao, id_exercicio, id);
        } else {
          vl_especial = Funcao.getSaldoCreditoEspecialPorData(trans, id_orgao, id_exercicio, id, Util.brToJavaDate(this.txtData.getText()));
        }
        // Credits, transfers and annulments are added exactly as the helpers return them; only the
        // reserve is subtracted. Example: 1000 budgeted + 200 + 50 + 0 + 0 − 100 reserved + 0
        // special = 1150.
        final double vl_saldo_dotacao = vl_orcado + vl_credito + vl_credito_transf + vl_anulacao + vl_anulacao_transf - vl_reserva + vl_especial;

        double vl_processado = 0d;
        double vl_pago = 0d;

        // Continuing the example with 400 committed, 150 open purchases and 80 open RCMS.
        // Purchases balance is 1150 − 400 − 150 = 600, and the accounting balance is 750. The RCMS
        // balance is 1150 − 400 − 80 − 150 = 520, because it also deducts open purchases.
        final double vl_saldo_compra = vl_saldo_dotacao - vl_empenhado - vl_compra_aberto;
        final double vl_saldo_contabil = vl_saldo_dotacao - vl_empenhado;
        final double vl_saldo_rcms = vl_saldo_dotacao - vl_empenhado - vl_rcms_aberto - vl_compra_aberto;

        // Returns one row for the record, with two correlated subqueries. They sum liquidations
        // and payments of that record's commitments whose tipo_despesa is EMO or SEO, each limited
        // by and_sql when a valid date was typed.
        String sql = "select (select sum(L.VALOR) \n"
            + "from CONTABIL_LIQUIDACAO L\n"
            + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
            + "where E.ID_FICHA = FD.ID_FICHA and E.ID_EXERCICIO = FD.ID_EXERCICIO\n"
            + "and E.ID_ORGAO = FD.ID_ORGAO and e.tipo_despesa in ('EMO', 'SEO') " + and_sql + ") as PROCESSADO, " + "\n"
            + "(select sum(P.VALOR) from CONTABIL_PAGAMENTO P" + "\n"
            + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO" + "\n"
            + "where E.ID_FICHA = FD.ID_FICHA " + "\n"
            + "and E.ID_EXERCICIO = FD.ID_EXERCICIO " + "\n"
            + "and E.ID_ORGAO = FD.ID_ORGAO " + "\n"
            + "and e.tipo_despesa in ('EMO', 'SEO') " + and_sql + ") as PAGO" + "\n"
            + "from CONTABIL_FICHA_DESPESA FD " + "\n"
            + "where FD.ID_FICHA = " + id + "\n"
            + "and FD.ID_EXERCICIO = " + id_exercicio + "\n"
            + "and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
        final ResultSet qry = trans.createStatement().executeQuery(sql);
        qry.next();
        // getDouble returns 0 for SQL NULL, so a sum over no matching commitments shows as zero.
        vl_processado = qry.getDouble(1);
        vl_pago = qry.getDouble(2);
        // Closing the statement also closes its result set; the connection itself is closed in
        // finally.
        qry.getStatement().close();

        // Indices follow the tblFicha header: Orçada, Suplementação, Tr.Int.(+), Especial,
        // Reservado, Anulado, Tr.Int.(-), Saldo dotação, Empenhado, Processado, Pago, Saldo.
        // Especial goes to column 3 and the reserve to column 4, so this order differs from the
        // order of the balance formula.
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_orcado), 0, 0);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_credito), 0, 1);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_credito_transf), 0, 2);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_especial), 0, 3);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_reserva), 0, 4);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_anulacao), 0, 5);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_anulacao_transf), 0, 6);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_saldo_dotacao), 0, 7);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_empenhado), 0, 8);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_processado), 0, 9);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_pago), 0, 10);
        mdl.setValueAt(Util.parseSqlToBrFloat(vl_saldo_contabil), 0, 11);


        // Purchases table, in header order: open purchases, committed, dotation balance and the
        // purchases balance computed above.
        mdl2.setValueAt(Util.parseSqlToBrFloat(vl_compra_aberto), 0, 0);
        mdl2.setValueAt(Util.parseSqlToBrFloat(vl_empenhado), 0, 1);
        mdl2.setValueAt(Util.parseSqlToBrFloat(vl_saldo_dotacao), 0, 2);
        mdl2.setValueAt(Util.parseSqlToBrFloat(vl_saldo_compra), 0, 3);


        // RCMS table, in header order: open RCMS, committed, dotation balance and the RCMS
        // balance, which deducts both open amounts.
        mdl3.setValueAt(Util.parseSqlToBrFloat(vl_rcms_aberto), 0, 0);
        mdl3.setValueAt(Util.parseSqlToBrFloat(vl_empenhado), 0, 1);
        mdl3.setValueAt(Util.parseSqlToBrFloat(vl_saldo_dotacao), 0, 2);
        mdl3.setValueAt(Util.parseSqlToBrFloat(vl_saldo_rcms), 0, 3);
      } catch (final Exception e) {
        Util.erro("Falha ao obter dados da despesa.", e);
      } finally {
        try {
          trans.close();
        } catch (final SQLException ex) {
          ex.printStackTrace();
        }
      }
    } else {
      // A null code clears every cell of the three single-row tables to empty text without
      // touching the database.
      mdl.setValueAt("", 0, 0);
      mdl.setValueAt("", 0, 1);
      mdl.setValueAt("", 0, 2);
      mdl.setValueAt("", 0, 3);
      mdl.setValueAt("", 0, 4);
      mdl.setValueAt("", 0, 5);
      mdl.setValueAt("", 0, 6);
      mdl.setValueAt("", 0, 7);
      mdl.setValueAt("", 0, 8);
      mdl.setValueAt("", 0, 9);
      mdl.setValueAt("", 0, 10);
      mdl.setValueAt("", 0, 11);

      mdl2.setValueAt("", 0, 0);
      mdl2.setValueAt("", 0, 1);
      mdl2.setValueAt("", 0, 2);
      mdl2.setValueAt("", 0, 3);

      mdl3.setValueAt("", 0, 0);
      mdl3.setValueAt("", 0, 1);
      mdl3.setValueAt("", 0, 2);
      mdl3.setValueAt("", 0, 3);
    }
  }

  @SuppressWarnings("unchecked")

  private void initComponents() {
    this.pnlCentro = new JPanel();
    this.btnExibir = new JButton();
    this.txtBusca = new JTextField();
    this.jLabel2 = new JLabel();
    this.jLabel3 = new JLabel();
    this.jLabel4 = new JLabel();
    this.jLabel5 = new JLabel();
    this.jLabel6 = new JLabel();
    this.jLabel7 = new JLabel();
    this.txtCategoria = new JTextField();
    this.txtGrupo = new JTextField();
    this.txtModalidade = new JTextField();
    this.txtElemento = new JTextField();
    this.txtItemDespesa = new JTextField();
    this.txtUnidade = new JTextField();
    this.jLabel13 = new JLabel();
    this.jSeparator2 = new JSeparator();
    this.jSeparator3 = new JSeparator();
    this.jScrollPane2 = new JScrollPane();
    this.tblFicha = new JTable();
    this.jLabel14 = new JLabel();
    this.jLabel15 = new JLabel();
    this.jScrollPane4 = new JScrollPane();
    this.tblFichaCompra = new JTable();
    this.jLabel16 = new JLabel();
    this.jScrollPane5 = new JScrollPane();
    this.tblFichaRCMS = new JTable();
    this.btnFechar = new JButton();
    this.btnImprimir = new JButton();
    this.jLabel9 = new JLabel();
    this.txtProjeto = new JTextField();
    this.txtRecurso = new JTextField();
    this.txtFuncao = new JTextField();
    this.jLabel12 = new JLabel();
    this.txtPrograma = new JTextField();
    this.txtSubfuncao = new JTextField();
    this.jLabel11 = new JLabel();
    this.jLabel10 = new JLabel();
    this.jLabel17 = new JLabel();
    this.jLabel8 = new JLabel();
    this.jLabel1 = new JLabel();
    this.txtData = new EddyFormattedTextField();
    this.jLabel18 = new JLabel();

    setBackground(new Color(255, 255, 255));

    this.pnlCentro.setBackground(new Color(255, 255, 255));

    this.btnExibir.setBackground(new Color(218, 74, 56));
    this.btnExibir.setFont(new Font("Dialog", 0, 11));
    this.btnExibir.setMnemonic('F');
    this.btnExibir.setText("Exibir");
    this.btnExibir.setMaximumSize(new Dimension(90, 25));
    this.btnExibir.setMinimumSize(new Dimension(90, 25));
    this.btnExibir.setPreferredSize(new Dimension(110, 25));
    // Exibir runs the same lookup as pressing Enter in the code field.
    this.btnExibir.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnExibirActionPerformed(evt);
      }
    });

    this.txtBusca.setFont(new Font("Dialog", 1, 11));
    // Both handlers test for the newline character produced by Enter and then run exibirFicha.
    this.txtBusca.addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent evt) {
        txtBuscaKeyPressed(evt);
      }

      @Override
      public void keyReleased(KeyEvent evt) {
        txtBuscaKeyReleased(evt);
      }
    });

    this.jLabel2.setFont(new Font("Dialog", 0, 11));
    this.jLabel2.setText("Unidade:");

    this.jLabel3.setFont(new Font("Dialog", 0, 11));
    this.jLabel3.setText("Categoria:");

    this.jLabel4.setFont(new Font("Dialog", 0, 11));
    this.jLabel4.setText("Grupo:");

    this.jLabel5.setFont(new Font("Dialog", 0, 11));
    this.jLabel5.setText("Modalidade:");

    this.jLabel6.setFont(new Font("Dialog", 0, 11));
    this.jLabel6.setText("Elemento:");

    this.jLabel7.setFont(new Font("Dialog", 0, 11));
    this.jLabel7.setText("Item despesa:");

    this.txtCategoria.setEditable(false);
    this.txtCategoria.setBackground(new Color(255, 255, 255));
    this.txtCategoria.setFont(new Font("Dialog", 0, 11));

    this.txtGrupo.setEditable(false);
    this.txtGrupo.setBackground(new Color(255, 255, 255));
    this.txtGrupo.setFont(new Font("Dialog", 0, 11));

    this.txtModalidade.setEditable(false);
    this.txtModalidade.setBackground(new Color(255, 255, 255));
    this.txtModalidade.setFont(new Font("Dialog", 0, 11));

    this.txtElemento.setEditable(false);
    this.txtElemento.setBackground(new Color(255, 255, 255));
    this.txtElemento.setFont(new Font("Dialog", 0, 11));

    this.txtItemDespesa.setEditable(false);
    this.txtItemDespesa.setBackground(new Color(255, 255, 255));
    this.txtItemDespesa.setFont(new Font("Dialog", 0, 11));

    this.txtUnidade.setEditable(false);
    this.txtUnidade.setBackground(new Color(255, 255, 255));
    this.txtUnidade.setFont(new Font("Dialog", 0, 11));

    this.jLabel13.setFont(new Font("Dialog", 0, 11));
    this.jLabel13.setText("Código ficha:");

    this.tblFicha.setFont(new Font("Dialog", 0, 11));
    // The model starts with exactly one row of nulls, and the fill code writes only row 0.
    // getColumnClass reports String for all twelve columns and canEdit is false for every one.
    this.tblFicha.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null, null, null, null, null, null, null,
        null, null}}, new String[]{"Orçada", "Suplementação", "Tr.Int.(+)", "Especial", "Reservado", "Anulado", "Tr.Int.(-)", "Saldo dotação", "Empenhado", "Processado", "Pago", "Saldo"}) {
        Class[] types = new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class};
        boolean[] canEdit = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false};

        @Override
        public Class getColumnClass(int columnIndex) {
          return this.types[columnIndex];
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
          return this.canEdit[columnIndex];
        }
      });
    this.
        jScrollPane2.setViewportView(this.tblFicha);

    this.jLabel14.setFont(new Font("Dialog", 1, 11));
    this.jLabel14.setText("Posição da ficha na contabilidade:");

    this.jLabel15.setFont(new Font("Dialog", 1, 11));
    this.jLabel15.setText("Posição da ficha no compras:");

    this.tblFichaCompra.setFont(new Font("Dialog", 0, 11));
    // No isCellEditable override here, so DefaultTableModel's default editability applies to these
    // four cells.
    this.tblFichaCompra.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}}, new String[]{"Compras em aberto", "Valor empenhado", "Saldo dotação", "Saldo"}) {
      Class[] types = new Class[]{String.class, String.class, String.class, String.class};

      @Override
      public Class getColumnClass(int columnIndex) {
        return this.types[columnIndex];
      }
    });
    this.jScrollPane4.
        setViewportView(this.tblFichaCompra);

    this.jLabel16.setFont(new Font("Dialog", 1, 11));
    this.jLabel16.setText("Posição da ficha no RCMS:");

    this.tblFichaRCMS.setFont(new Font("Dialog", 0, 11));
    // Same shape as the purchases model: one row of nulls, four String columns and no
    // isCellEditable override.
    this.tblFichaRCMS.setModel(new DefaultTableModel(new Object[][]{{null, null, null, null}}, new String[]{"RCMS em aberto", "Valor empenhado", "Saldo dotação", "Saldo"}) {
      Class[] types = new Class[]{String.class, String.class, String.class, String.class};

      @Override
      public Class getColumnClass(int columnIndex) {
        return this.types[columnIndex];
      }
    });
    this.jScrollPane5.
        setViewportView(this.tblFichaRCMS);

    this.btnFechar.setBackground(new Color(0, 153, 51));
    this.btnFechar.setFont(new Font("Dialog", 1, 11));
    this.btnFechar.setForeground(new Color(255, 255, 255));
    this.btnFechar.setText("Fechar");
    this.btnFechar.setMaximumSize(new Dimension(90, 25));
    this.btnFechar.setMinimumSize(new Dimension(90, 25));
    this.btnFechar.setPreferredSize(new Dimension(110, 25));
    // Fechar removes the panel and runs the callback through fechar.
    this.btnFechar.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnFecharActionPerformed(evt);
      }
    });

    this.btnImprimir.setBackground(new Color(204, 204, 204));
    this.btnImprimir.setFont(new Font("Dialog", 0, 11));
    this.btnImprimir.setMnemonic('F');
    this.btnImprimir.setText("Imprimir");
    this.btnImprimir.setMaximumSize(new Dimension(90, 25));
    this.btnImprimir.setMinimumSize(new Dimension(90, 25));
    this.btnImprimir.setPreferredSize(new Dimension(110, 25));
    // Imprimir opens the report for the code and date currently typed, without running the lookup
    // first.
    this.btnImprimir.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        btnImprimirActionPerformed(evt);
      }
    });

    this.jLabel9.setFont(new Font("SansSerif", 0, 24));
    this.jLabel9.setText("Consulta Ficha de Despesa");

    this.txtProjeto.setEditable(false);
    this.txtProjeto.setBackground(new Color(255, 255, 255));
    this.txtProjeto.setFont(new Font("Dialog", 0, 11));

    this.txtRecurso.setEditable(false);
    this.txtRecurso.setBackground(new Color(255, 255, 255));
    this.txtRecurso.setFont(new Font("Dialog", 1, 11));

    this.txtFuncao.setEditable(false);
    this.txtFuncao.setBackground(new Color(255, 255, 255));
    this.txtFuncao.setFont(new Font("Dialog", 0, 11));

    this.jLabel12.setFont(new Font("Dialog", 0, 11));
    this.jLabel12.setText("Proj. atividade:");

    this.txtPrograma.setEditable(false);
    this.txtPrograma.setBackground(new Color(255, 255, 255));
    this.txtPrograma.setFont(new Font("Dialog", 0, 11));

    this.txtSubfuncao.setEditable(false);
    this.txtSubfuncao.setBackground(new Color(255, 255, 255));
    this.txtSubfuncao.setFont(new Font("Dialog", 0, 11));

    this.jLabel11.setFont(new Font("Dialog", 0, 11));
    this.jLabel11.setText("Programa:");

    this.jLabel10.setFont(new Font("Dialog", 0, 11));
    this.jLabel10.setText("Sub-função:");

    this.jLabel17.setFont(new Font("Dialog", 1, 11));
    this.jLabel17.setText("Resurso:");

    this.jLabel8.setFont(new Font("Dialog", 0, 11));
    this.jLabel8.setText("Função:");

    this.jLabel1.setFont(new Font("Dialog", 0, 9));
    this.jLabel1.setText("Tr.Int.: Transferências Internas");

    this.txtData.setForeground(new Color(0, 0, 255));
    this.txtData.setFont(new Font("Dialog", 1, 11));
    // This mask produces the blank pattern compared against in preencherValoresFicha. It also
    // shapes the text read by Util.isDate, Util.brToJavaDate and Util.parseSqlDate.
    this.txtData.setMask("##/##/####");
    this.txtData.setName("");

    this.jLabel18.setFont(new Font("Dialog", 0, 11));
    this.jLabel18.setText("Data:");

    // Horizontally, the labels sit in a column beside a column of text fields, and the accounting
    // table spans the full width. The purchases and RCMS tables sit side by side, and the search
    // row holds the code field, the date field and Exibir.
    final GroupLayout pnlCentroLayout = new GroupLayout(this.pnlCentro);
    this.pnlCentro.setLayout(pnlCentroLayout);
    pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.jLabel3).add(this.jLabel4).add(this.jLabel5).add(this.jLabel6).add(this.jLabel7).add(this.jLabel2).add(this.jLabel8).add(this.jLabel10).add(this.jLabel11).add(this.jLabel12).add(this.jLabel17)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.txtUnidade).add(this.txtCategoria).add(this.txtGrupo).add(this.txtModalidade).add(this.txtElemento).add(this.txtItemDespesa).add(this.txtFuncao).add(this.txtSubfuncao).add(this.txtPrograma).add(this.txtProjeto).add(this.txtRecurso)).addContainerGap()).add(pnlCentroLayout.createSequentialGroup().add(10, 10, 10).add(this.jScrollPane2, GroupLayout.DEFAULT_SIZE, 888, Short.MAX_VALUE).add(10, 10, 10)).add(this.jSeparator2).add(this.jSeparator3).add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup().addContainerGap().add(this.jLabel1).addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.btnImprimir, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap()).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.jLabel15).add(this.jScrollPane4, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.jLabel16).add(this.jScrollPane5, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))).add(pnlCentroLayout.createSequentialGroup().add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(10, 10, 10).add(this.jLabel14)).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(this.jLabel9, GroupLayout.PREFERRED_SIZE, 351, GroupLayout.PREFERRED_SIZE)).add(pnlCentroLayout.createSequentialGroup().addContainerGap().add(this.jLabel13).addPreferredGap(LayoutStyle.UNRELATED).add(this.txtBusca, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(this.jLabel18).add(7, 7, 7).add(this.txtData, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.UNRELATED).add(this.btnExibir, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE))).add(0, 0, Short.MAX_VALUE))).addContainerGap()));
    // Vertical order: title, search row, separator, eleven label and field rows, separator,
    // accounting table at 55 pixels, the two headings, the two side tables, then the buttons with
    // the legend.
    pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createSequentialGroup().add(this.jLabel9, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE).add(1, 1, 1).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel13).add(this.txtBusca, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE).add(this.btnExibir, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(this.txtData, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(this.jLabel18)).addPreferredGap(LayoutStyle.UNRELATED).add(this.jSeparator2, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel2).add(this.txtUnidade, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel3, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.txtCategoria, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel4, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.txtGrupo, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel5, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.txtModalidade, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel6, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.txtElemento, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel7, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.txtItemDespesa, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel8, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.txtFuncao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtSubfuncao, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(this.jLabel10, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtPrograma, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(this.jLabel11, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.txtProjeto, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE).add(this.jLabel12, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel17, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.txtRecurso, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(this.jSeparator3, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jLabel14, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(this.jScrollPane2, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.jLabel16, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE).add(this.jLabel15, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(this.jScrollPane4, GroupLayout.DEFAULT_SIZE, 104, Short.MAX_VALUE).add(this.jScrollPane5, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE).add(this.btnFechar, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE).add(this.btnImprimir, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)).add(GroupLayout.TRAILING, this.jLabel1)).addContainerGap()));

    // The outer layout makes pnlCentro fill this panel in both directions.
    final GroupLayout layout = new GroupLayout(this);
    this.
        setLayout(layout);
    layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(this.pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(this.pnlCentro, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
  }

  /**
   * Enter in the code field runs the lookup; other keys are ignored.
   */
  private void txtBuscaKeyPressed(KeyEvent evt) {
    if (evt.getKeyChar() == '\n') {
      exibirFicha();
    }
  }

  /**
   * Runs the lookup when the released key carries the newline character.
   */
  private void txtBuscaKeyReleased(KeyEvent evt) {
    if (evt.getKeyChar() == '\n') {
      exibirFicha();
    }
  }

  /**
   * Runs exibirFicha with whatever code and date are currently typed.
   */
  private void btnExibirActionPerformed(ActionEvent evt) {
    exibirFicha();
  }

  /**
   * Delegates to fechar, which detaches the panel and runs the callback.
   */
  private void btnFecharActionPerformed(ActionEvent evt) {
    fechar();
  }

  /**
   * Delegates to imprimir, which builds and shows the report.
   */
  private void btnImprimirActionPerformed(ActionEvent evt) {
    imprimir();
  }
}
