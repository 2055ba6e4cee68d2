/*
 * Swing panel that takes one licitação process of the given órgão and shows the status of its
 * QUARTA_FASE flag, a deadline for sending it, and the contracts, atas and loose empenhos linked
 * to it. Pressing Enter in the process field or clicking Buscar Processo runs consultar. consultar
 * first calls consultarProcesso, which stores the chosen process in processo_encontrado and fills
 * the status labels. Only then does it run the three list queries, which read that field. Each tab
 * has its own EddyTableModel, and a double-click or the Consultar button opens
 * ConsultaArquivosEnviadosEmpenho in a modal dialog for the row chosen in the visible tab. Fechar
 * removes the panel from its parent and then notifies the supplied Callback.
 */
package comum.licitacao.arquivos;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyPanel;
import componente.Util;

import comum.Funcao;
import comum.consulta.DlgBuscaProcesso;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class ConsultaRelacoesProcesso extends HotkeyPanel {

    /**
     * Database access used for every query here; consultarProcesso also asks it for a new
     * transaction to hand to the search dialog.
     */
    private final Acesso acesso;
    private JTable tblContratos;
    private JTable tblAtas;
    private JTable tblEmpenhos;
    private EddyTableModel mdlContratos;
    private EddyTableModel mdlAtas;
    private EddyTableModel mdlEmpenhos;
    /**
     * Notified by fechar after the panel has been removed from its parent; it may be null, and
     * fechar checks for that.
     */
    private final Callback callback;
    /**
     * Used only to scope the process search dialog; the SQL queries in this class filter by
     * process number and órgão, not by exercício.
     */
    private final int id_exercicio;
    /**
     * Órgão key quoted into every query and passed on to ConsultaArquivosEnviadosEmpenho, so all
     * results stay within this órgão.
     */
    private final String id_orgao;
    /**
     * Written only by the search dialog callback and read by consultarContratos, consultarAtas and
     * consultarEmpenhos, which dereference it, so they must run only after a process has been
     * chosen.
     */
    private DlgBuscaProcesso.Processo processo_encontrado;

    public ConsultaRelacoesProcesso(Acesso acesso, Callback callback, int id_exercicio, String id_orgao) {
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.callback = callback;

        // Must run before the table setup calls, because those place each new JTable into a scroll
        // pane that initComponents creates.
        initComponents();
        iniciaTabelaContratos();
        iniciarTabelaAtas();
        iniciarTabelaEmpenhos();
        // Runs last so the status widgets stay hidden until a process has been loaded.
        escondeLabels();
    }

    private void escondeLabels() {
        // The checkbox only shows the QUARTA_FASE value read from the database; disabling it keeps
        // the user from toggling a value that is never saved.
        chkRegEnviado.setEnabled(false);
        lbTipoProcesso.setVisible(false);
        chkRegEnviado.setVisible(false);
        lbPrazo.setVisible(false);
    }

    /**
     * Opens the process search, pre-filtered by the typed text when there is any, then loads the
     * deadline and sent status for the chosen process. processo_encontrado is cleared before the
     * dialog opens and set only through the dialog callback.
     */
    private void consultarProcesso() {
        // Both branches attach the same callback; they differ only in whether the typed text is
        // passed as an initial filter.
        DlgBuscaProcesso dlg;

        // Whitespace-only input counts as empty, so the search opens unfiltered instead of being
        // filtered by blanks.
        if (!txtProcesso.getText().trim().isEmpty()) {
            dlg = new DlgBuscaProcesso(acesso.novaTransacao(), new DlgBuscaProcesso.Callback() {
                @Override
                public void acao(DlgBuscaProcesso.Processo processo) {
                    // The callback records the choice and also writes the canonical process number
                    // back into the text field.
                    processo_encontrado = processo;
                    txtProcesso.setText(processo.getProcesso());
                }
            }, id_exercicio, id_orgao, txtProcesso.getText().trim());

        } else {
            dlg = new DlgBuscaProcesso(acesso.novaTransacao(), new DlgBuscaProcesso.Callback() {
                @Override
                public void acao(DlgBuscaProcesso.Processo processo) {
                    processo_encontrado = processo;
                    txtProcesso.setText(processo.getProcesso());
                }
            }, id_exercicio, id_orgao);
        }
        // Cleared here so that a result left over from an earlier search can't pass the check
        // below when the user picks nothing this time.
        processo_encontrado = null;
        dlg.setVisible(true);

        // The value is read right after setVisible returns, so a process is seen only if the
        // callback has fired by then.
        if (processo_encontrado != null) {
            // LEFT JOIN keeps the process row when it has no adjudicação; in that case PUBLICACAO
            // and DATA_PUBLICACAO come back null. The join matches on process, órgão, exercício
            // and modalidade.
            String sql = "SELECT P.ID_MODALIDADE, P.QUARTA_FASE, P.SITUACAO_PROCEDIMENTO, P.DT_PUBL_RAT, \n"
                    + "          P.DT_HOMOLOGACAO, P.DT_RATIFICACAO, A.PUBLICACAO, A.DATA_PUBLICACAO, \n"
                    + "          P.TIPO_OBJETO \n"
                    + "FROM LICITACAO_PROCESSO P \n"
                    + "    LEFT JOIN LICITACAO_ADJUDICACAO A ON A.ID_PROCESSO = P.ID_PROCESSO \n"
                    + "        AND A.ID_ORGAO = P.ID_ORGAO \n"
                    + "        AND A.ID_EXERCICIO = P.ID_EXERCICIO \n"
                    + "        AND A.ID_MODALIDADE = P.ID_MODALIDADE \n"
                    + "WHERE P.PROCESSO = "
                    + Util.quotarStr(processo_encontrado.getProcesso())
                    + " AND P.ID_ORGAO = "
                    + Util.quotarStr(id_orgao);

            try {
                ResultSet rs = acesso.getQuery(sql);
                // Only the first matching row is used; if nothing matches, the else branch hides
                // the labels and clears the tables.
                if (rs.next()) {
                    int id_modalidade = rs.getInt("ID_MODALIDADE");
                    // Modalidades 5 and 6 get a different question text. The same pair also
                    // selects the ratification-based deadline rule below.
                    lbTipoProcesso.setText((id_modalidade == 5 || id_modalidade == 6)
                            ? "Registro Preço Não Contratação Direta enviado?"
                            : "Registro Preço Não enviado?");
                    lbTipoProcesso.setVisible(true);

                    // The box is ticked only when QUARTA_FASE is exactly "S"; null or any other
                    // value leaves it unticked.
                    chkRegEnviado.setSelected(rs.getString("QUARTA_FASE") != null && rs.getString("QUARTA_FASE").equals("S"));
                    chkRegEnviado.setVisible(true);

                    Date data_adjudicacao;
                    Date data_homologacao;
                    // Stays 0 when no rule below matches. In that case data_comparacao also stays
                    // null, so no deadline is computed.
                    int qtd_dias = 0;
                    int situacao_procedimento = rs.getInt("SITUACAO_PROCEDIMENTO");

                    // Base date for the deadline. It stays null when the matching date column is
                    // empty or when the situation code has no rule.
                    Date data_comparacao = null;
                    // Resets text from a previous search. The branches below may set a "not
                    // informed" message that remains if no deadline replaces it.
                    lbPrazo.setText("");
                    // Data base e dias úteis do prazo de envio conforme modalidade e situação do procedimento
                    if (rs.getInt("ID_MODALIDADE") == 5 || rs.getInt("ID_MODALIDADE") == 6) {
                        // Ratification rule: 10 days counted from DT_RATIFICACAO.
                        qtd_dias = 10;
                        data_comparacao = rs.getDate("DT_RATIFICACAO");
                        if (data_comparacao == null) {
                            lbPrazo.setText("Data de ratificação não foi informada");
                        }
                    } else if (situacao_procedimento == 6
                            || situacao_procedimento == 1
                            || situacao_procedimento == 2
                            || situacao_procedimento == 4) {

                        // Situation codes 6, 1, 2 and 4 count 5 days from DT_PUBL_RAT.
                        qtd_dias = 5;
                        data_comparacao = rs.getDate("DT_PUBL_RAT");
                        if (data_comparacao == null) {
                            lbPrazo.setText("Data do procedimento licitatório não foi informada");
                        }
                    } else if (situacao_procedimento == 3
                            || situacao_procedimento == 7
                            || situacao_procedimento == 11
                            || situacao_procedimento == 10) {

                        // Situation codes 3, 7, 11 and 10 count 10 days from the later of the
                        // adjudicação and homologação dates.
                        qtd_dias = 10;
                        // The adjudicação date counts only when its PUBLICACAO flag is "S";
                        // otherwise it is treated as missing even if DATA_PUBLICACAO is filled.
                        data_adjudicacao = (rs.getString("PUBLICACAO") != null && rs.getString("PUBLICACAO").equals("S"))
                                ? rs.getDate("DATA_PUBLICACAO") : null;
                        data_homologacao = rs.getDate("DT_HOMOLOGACAO");

                        // With both dates missing only the message is set and data_comparacao
                        // stays null; with one missing, the other is used on its own.
                        if (data_adjudicacao == null && data_homologacao == null) {
                            lbPrazo.setText("Data de adjudicação e homologação não foram informadas");
                        } else if (data_homologacao == null && data_adjudicacao != null) {
                            data_comparacao = data_adjudicacao;
                        } else if (data_adjudicacao == null && data_homologacao != null) {
                            data_comparacao = data_homologacao;
                        } else {
                            // Both dates exist here, and the later one wins. For example,
                            // adjudicação on day 12 and homologação on day 10 gives day 12. When
                            // they are equal, after is false and homologação is used.
                            data_comparacao = data_adjudicacao != null && data_adjudicacao.after(data_homologacao)
                                    ? data_adjudicacao
                                    : data_homologacao;
                        }
                    }

                    // Shown even when empty, so the row is visible once a process is found.
                    lbPrazo.setVisible(true);

                    // For engineering works the question text is replaced. The checkbox is set
                    // again from the same QUARTA_FASE flag, so its state matches the earlier
                    // setting.
                    if ("Obras e Serviços de Engenharia".equals(rs.getString("TIPO_OBJETO"))) {
                        lbTipoProcesso.setText("Exigência de obras enviado?");
                        boolean enviado = (rs.getString("QUARTA_FASE") != null && rs.getString("QUARTA_FASE").equals("S"));
                        chkRegEnviado.setSelected(enviado);
                        chkRegEnviado.setVisible(true);
                    }

                    // A deadline is shown only when a base date exists and the flag is not yet
                    // "S". Once the item has been sent, the label keeps whatever was set earlier,
                    // either empty or a missing-date message.
                    if (data_comparacao != null && !chkRegEnviado.isSelected()) {
                        // The count starts the day after the base date. Funcao.obterDiaUtil
                        // receives that day and qtd_dias, and the result is formatted as a
                        // Brazilian date. For example, a ratification on day 10 under the 10-day
                        // rule starts counting from day 11.
                        String prazo = "Data limite de envio: " + Util.parseSqlToBrDate(Funcao.obterDiaUtil(Util.addDay(data_comparacao, 1), qtd_dias));
                        lbPrazo.setText(prazo);
                    } else {
                        // Situation 0 replaces any earlier message, but only on this path, that
                        // is, when there is no base date or the item is already marked as sent.
                        if (situacao_procedimento == 0) {
                            String prazo = "Situação do processo licitatório não foi informada";
                            lbPrazo.setText(prazo);
                        }
                    }
                } else {
                    // No process row for this number and órgão: hide the status widgets and empty
                    // all three lists.
                    escondeLabels();
                    limpaTabelas();
                }
                rs.close();
            } catch (Exception ex) {
                // Any SQL or date failure is reported with a generic message and leaves the labels
                // as they were when it happened.
                Util.mensagemErro("Erro ao verificar dados do processo");
                ex.printStackTrace();
            }
        } else {
            // The search was cancelled or returned nothing, so the screen goes back to its initial
            // empty state.
            escondeLabels();
            limpaTabelas();
        }
    }

    /**
     * Empties all three models; the tables themselves are kept and are refilled by the consultar
     * methods.
     */
    private void limpaTabelas() {
        mdlContratos.clearRows();
        mdlAtas.clearRows();
        mdlEmpenhos.clearRows();
    }

    private void iniciaTabelaContratos() {
        tblContratos = new JTable();
        // All three tables use the same 11-point Dialog font.
        tblContratos.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrollContratos.setViewportView(tblContratos);

        // Column order fixes the cell indexes used later: 0 holds the masked number, 1 the process
        // and 2 the "Sim(n)"/"Não" text that gerenciarEmpenhos checks.
        mdlContratos = new EddyTableModel();
        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Nº Contrato");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlContratos.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlContratos.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Possui Empenhos?");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlContratos.addColumn(c);

        tblContratos.setModel(mdlContratos);

        // Equal preferred widths, so the three columns share the table width evenly.
        int[] tamanhoColunas = {33, 33, 33};

        // Each column gets its own EddyTableCellRenderer and the width from the array at the same
        // index; the array length must match the column count.
        for (int i = 0; i < tblContratos.getColumnModel().getColumnCount(); i++) {
            tblContratos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblContratos.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        tblContratos.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                JTable table = (JTable) mouseEvent.getSource();
                Point point = mouseEvent.getPoint();
                table.rowAtPoint(point);

                // A double-click with a selected row opens the same flow as the Consultar button.
                // gerenciarEmpenhos decides what to open from the visible tab, which is the tab
                // holding this table.
                if (mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1) {
                    gerenciarEmpenhos();
                }
            }
        });
    }

    private void consultarContratos() {
        // Counts empenhos per contract, joined on contract and órgão and filtered by the chosen
        // process number and órgão. Grouping gives one row per contract with its count.
        String sql = "SELECT DISTINCT C.ID_CONTRATO, C.ID_PROCESSO, \n"
                + "COUNT(E.ID_EMPENHO) AS EMPENHOS \n"
                + "FROM CONTABIL_CONTRATO C \n"
                + "    INNER JOIN CONTABIL_EMPENHO E ON E.ID_CONTRATO = C.ID_CONTRATO \n"
                + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                + "WHERE C.ID_PROCESSO = "
                + Util.quotarStr(processo_encontrado.getProcesso())
                + "\n"
                + " AND C.ID_ORGAO = "
                + Util.quotarStr(id_orgao)
                + "\n"
                + "GROUP BY C.ID_CONTRATO, C.ID_PROCESSO";

        try {
            // Clearing before the query keeps rows from a previous process from mixing with the
            // new ones.
            mdlContratos.clearRows();
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlContratos.addRow();
                // The contract id is shown through the ####/#### mask; gerenciarEmpenhos removes
                // the same mask to get back the raw id.
                r.setCellData(0, Util.mascarar("####/####", rs.getString("ID_CONTRATO")));
                r.setCellData(1, rs.getString("ID_PROCESSO"));
                // A count of 3 displays as "Sim(3)". The "Sim" prefix is what gerenciarEmpenhos
                // looks for before opening the contract's empenhos.
                r.setCellData(2, (rs.getInt("EMPENHOS") > 0) ? "Sim(" + rs.getInt("Empenhos") + ")" : "Não");
            }
            rs.close();
            // Notifies the JTable that all rows were replaced so the view repaints.
            mdlContratos.fireTableDataChanged();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar contratos");
            ex.printStackTrace();
        }
    }

    private void iniciarTabelaAtas() {
        tblAtas = new JTable();
        tblAtas.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrollAtas.setViewportView(tblAtas);

        mdlAtas = new EddyTableModel();
        // Same three-column layout as the contracts table, so gerenciarEmpenhos can read cells 0
        // and 2 of an ata row the same way.
        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Nº Ata");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlAtas.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlAtas.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Possui Empenhos?");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlAtas.addColumn(c);

        tblAtas.setModel(mdlAtas);

        int[] tamanhoColunas = {33, 33, 33};

        for (int i = 0; i < tblAtas.getColumnModel().getColumnCount(); i++) {
            tblAtas.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblAtas.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        tblAtas.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                JTable table = (JTable) mouseEvent.getSource();
                Point point = mouseEvent.getPoint();
                table.rowAtPoint(point);

                // Same double-click handling as the contracts table; the selected tab decides
                // which list is read.
                if (mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1) {
                    gerenciarEmpenhos();
                }
            }
        });
    }

    private void consultarAtas() {
        // Same shape as the contracts query, but joined to empenhos through ID_ATAREGISTRO, giving
        // one row per registro de preço ata of the process with its empenho count.
        String sql = "SELECT DISTINCT A.ID_ATAREGISTRO, A.ID_PROCESSO,\n COUNT(E.ID_EMPENHO) AS EMPENHOS \n"
                + "FROM LICITACAO_ATAREGISTRO A \n"
                + "    INNER JOIN CONTABIL_EMPENHO E ON E.ID_ATAREGISTRO = A.ID_ATAREGISTRO \n"
                + "        AND E.ID_ORGAO = A.ID_ORGAO \n"
                + "WHERE A.ID_PROCESSO = "
                + Util.quotarStr(processo_encontrado.getProcesso())
                + "\n"
                + " AND A.ID_ORGAO = "
                + Util.quotarStr(id_orgao)
                + "\n"
                + "GROUP BY A.ID_ATAREGISTRO, A.ID_PROCESSO";

        try {
            mdlAtas.clearRows();
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlAtas.addRow();
                // Ata numbers use the same ####/#### mask, which gerenciarEmpenhos removes before
                // passing the id on.
                r.setCellData(0, Util.mascarar("####/####", rs.getString("ID_ATAREGISTRO")));
                r.setCellData(1, rs.getString("ID_PROCESSO"));
                // Produces "Sim(n)" or "Não", the same convention as the contracts table.
                r.setCellData(2, (rs.getInt("EMPENHOS") > 0) ? "Sim(" + rs.getInt("EMPENHOS") + ")" : "Não");
            }
            rs.close();
            mdlAtas.fireTableDataChanged();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar atas");
            ex.printStackTrace();
        }
    }

    private void iniciarTabelaEmpenhos() {
        tblEmpenhos = new JTable();
        tblEmpenhos.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrollEmpenhos.setViewportView(tblEmpenhos);

        mdlEmpenhos = new EddyTableModel();
        // Only four columns are declared, but each row also stores hidden cells 4 and 5 holding
        // numeric ids.
        EddyTableModel.Column c = new EddyTableModel.Column();

        c.setColumn("Nº");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenhos.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Data");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenhos.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenhos.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Código de ajuste");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        mdlEmpenhos.addColumn(c);

        tblEmpenhos.setModel(mdlEmpenhos);

        // Equal preferred widths across the four visible columns.
        int[] tamanhoColunas = {25, 25, 25, 25};

        for (int i = 0; i < tblEmpenhos.getColumnModel().getColumnCount(); i++) {
            tblEmpenhos.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblEmpenhos.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        tblEmpenhos.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent mouseEvent) {
                JTable table = (JTable) mouseEvent.getSource();
                Point point = mouseEvent.getPoint();
                table.rowAtPoint(point);

                if (mouseEvent.getClickCount() == 2 && table.getSelectedRow() != -1) {
                    gerenciarEmpenhos();
                }
            }
        });
    }

    private void consultarEmpenhos() {
        // Lists the process's empenhos that have neither a contract nor an ata, so they complement
        // the other two tabs. Rows are ordered by date.
        String sql = "SELECT DISTINCT ID_REGEMPENHO, ID_EMPENHO, ID_EXERCICIO, DATA, CODIGO_AJUSTE, ID_PROCESSO \n"
                + "FROM CONTABIL_EMPENHO \n"
                + "WHERE ID_PROCESSO = "
                + Util.quotarStr(processo_encontrado.getProcesso())
                + "\n"
                + " AND ID_ORGAO = "
                + Util.quotarStr(id_orgao) + "\n"
                + " AND ID_CONTRATO IS NULL \n"
                + " AND ID_ATAREGISTRO IS NULL \n"
                + "ORDER BY DATA";


        try {
            mdlEmpenhos.clearRows();
            ResultSet rs = acesso.getQuery(sql);

            while (rs.next()) {
                EddyTableModel.Row r = mdlEmpenhos.addRow();
                // Column 0 is "empenho/exercício", and column 1 is the date in Brazilian format.
                // Cells 4 and 5, beyond the visible columns, keep the register and the empenho
                // numbers that gerenciarEmpenhos reads back.
                r.setCellData(0, rs.getInt("ID_EMPENHO") + "/" + rs.getInt("ID_EXERCICIO"));
                r.setCellData(1, Util.parseSqlToBrDate(rs.getDate("DATA")));
                r.setCellData(2, rs.getString("ID_PROCESSO"));
                r.setCellData(3, rs.getString("CODIGO_AJUSTE"));
                r.setCellData(4, rs.getInt("ID_REGEMPENHO"));
                r.setCellData(5, rs.getInt("ID_EMPENHO"));
            }
            rs.close();
            mdlEmpenhos.fireTableDataChanged();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar empenhos");
            ex.printStackTrace();
        }

    }

    /**
     * The order matters: the list queries read processo_encontrado, so they run only when
     * consultarProcesso ended with a chosen process.
     */
    private void consultar() {
        consultarProcesso();
        if (processo_encontrado != null) {
            consultarContratos();
            consultarAtas();
            consultarEmpenhos();
        }
    }

    /**
     * Opens ConsultaArquivosEnviadosEmpenho for the visible tab. Tab 0 passes one contract id, tab
     * 1 passes one ata id, and tab 2 passes every row of the empenhos list.
     */
    private void gerenciarEmpenhos() {

        ConsultaArquivosEnviadosEmpenho consulta = null;
        final JDialog dlg = new JDialog();
        // Lets the embedded panel close its hosting dialog when it finishes.
        Callback callbackConsultaArquivos = new Callback() {
            @Override
            public void acao() {
                dlg.dispose();
            }
        };
        // Only contracts get the taller dialog; atas and empenhos use the shorter height.
        boolean isContrato = false;
        // Tab indexes follow the order of addTab in initComponents: Contratos, Atas, Empenhos.
        if (Abas.getSelectedIndex() == 0) {
            if (tblContratos.getSelectedRow() == -1) {
                Util.mensagemAlerta("Selecione um item!");
                return;
            }
            // A row whose count cell does not contain "Sim" is rejected with an information
            // message, so the dialog opens only for contracts that have empenhos.
            if (mdlContratos.getRow(tblContratos.getSelectedRow()).getCell(2).getData() != null && !mdlContratos.getRow(tblContratos.getSelectedRow()).getCell(2).getData().toString().contains("Sim")) {
                Util.mensagemInformacao("Este Contrato não possui empenhos");
                return;
            }
            
            isContrato = true;
            // Removes the mask from the displayed number to get the raw contract id for the
            // lookup.
            String id_contrato = Util.desmascarar("####/####", mdlContratos.getRow(tblContratos.getSelectedRow()).getCell(0).getData().toString());
            // The true argument marks the id as a contract; the ata branch passes false with the
            // same constructor.
            consulta = new ConsultaArquivosEnviadosEmpenho(acesso, callbackConsultaArquivos, id_orgao, true, id_contrato);
        } else if (Abas.getSelectedIndex() == 1) {
            if (tblAtas.getSelectedRow() == -1) {
                Util.mensagemAlerta("Selecione um item!");
                return;
            }
            // Same "Sim" check as for contracts, using cell 2 of the selected ata row.
            if (mdlAtas.getRow(tblAtas.getSelectedRow()).getCell(2).getData() != null && !mdlAtas.getRow(tblAtas.getSelectedRow()).getCell(2).getData().toString().contains("Sim")) {
                Util.mensagemInformacao("Esta Ata não possui empenhos");
                return;
            }
            String id_ata = Util.desmascarar("####/####", mdlAtas.getRow(tblAtas.getSelectedRow()).getCell(0).getData().toString());
            consulta = new ConsultaArquivosEnviadosEmpenho(acesso, callbackConsultaArquivos, id_orgao, false, id_ata);
        } else if (Abas.getSelectedIndex() == 2) {
            // A selected row is required, but the list below is built from every row in the model,
            // not only the selected one.
            if (tblEmpenhos.getSelectedRow() == -1) {
                Util.mensagemAlerta("Selecione um item!");
                return;
            }
            List<Empenho> empenhos = new ArrayList<Empenho>();
            // Each Empenho is rebuilt from the hidden cells 4 (register id) and 5 (empenho number)
            // written by consultarEmpenhos, plus this panel's órgão.
            for (int i = 0; i < mdlEmpenhos.getRowCount(); i++) {
                Empenho e = new Empenho();
                e.setIdRegEmpenho(Util.extrairInteiro(mdlEmpenhos.getRow(i).getCell(4).getData()));
                e.setIdEmpenho(Util.extrairInteiro(mdlEmpenhos.getRow(i).getCell(5).getData()));
                e.setIdOrgao(id_orgao);
                empenhos.add(e);
            }
            consulta = new ConsultaArquivosEnviadosEmpenho(acesso, callbackConsultaArquivos, id_orgao, empenhos);
        }

        // The width matches this panel's preferred width of 961.
        dlg.setSize(961, isContrato ? 550 : 360);
        dlg.add(consulta);
        // The dialog is modal, so this method returns only after it has been disposed, either by
        // the callback or by the user.
        dlg.setModal(true);
        dlg.setLocationRelativeTo(null);
        dlg.show();

    }

    /**
     * Removes this panel from its container before notifying the callback, so the callback sees
     * the parent without it. A parent is required.
     */
    private void fechar() {
        this.getParent().remove(this);
        if (callback != null) {
            this.callback.acao();
        }
    }

    /**
     * Builds the header bar, the process field with the search and close buttons, the status
     * labels, the three tabs and the Consultar button. The scroll panes created here receive their
     * tables later in the constructor.
     */
    private void initComponents() {
        jPanel4 = new JPanel();
        jLabel1 = new JLabel();
        pnlTopo1 = new JPanel();
        jLabel9 = new JLabel();
        jSeparator7 = new JSeparator();
        pnlCentro = new JPanel();
        btnFiltrar = new JButton();
        Abas = new JTabbedPane();
        scrollContratos = new JScrollPane();
        scrollAtas = new JScrollPane();
        scrollEmpenhos = new JScrollPane();
        btnFechar = new JButton();
        lbTipoProcesso = new JLabel();
        chkRegEnviado = new JCheckBox();
        btnConsultar = new JButton();
        lbPrazo = new JLabel();
        lblProcesso = new JLabel();
        txtProcesso = new JTextField();

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 100, Short.MAX_VALUE)
        );

        jLabel1.setText("Material:");

        setBackground(new Color(255, 255, 255));
        setPreferredSize(new Dimension(961, 450));
        setLayout(new BorderLayout());

        // Blue title bar placed in the NORTH region of the BorderLayout.
        pnlTopo1.setBackground(new Color(0, 102, 204));
        pnlTopo1.setPreferredSize(new Dimension(100, 23));

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(255, 255, 255));
        jLabel9.setText("Gerenciamento de Arquivos");

        jSeparator7.setBackground(new Color(238, 238, 238));
        jSeparator7.setForeground(new Color(0, 153, 204));

        GroupLayout pnlTopo1Layout = new GroupLayout(pnlTopo1);
        pnlTopo1.setLayout(pnlTopo1Layout);
        pnlTopo1Layout.setHorizontalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(10, 10, 10)
                .add(jLabel9))
            .add(jSeparator7, GroupLayout.PREFERRED_SIZE, 935, GroupLayout.PREFERRED_SIZE)
        );
        pnlTopo1Layout.setVerticalGroup(
            pnlTopo1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlTopo1Layout.createSequentialGroup()
                .add(jLabel9, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .add(6, 6, 6)
                .add(jSeparator7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        // Header on top; pnlCentro below takes the remaining space in CENTER.
        add(pnlTopo1, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setPreferredSize(new Dimension(961, 350));

        btnFiltrar.setBackground(new Color(255, 255, 255));
        btnFiltrar.setFont(new Font("Dialog", 0, 11));
        // The icon is loaded from the classpath; getResource returns null if the image is missing.
        btnFiltrar.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        btnFiltrar.setMnemonic('F');
        btnFiltrar.setText("Buscar Processo");
        btnFiltrar.setMaximumSize(new Dimension(90, 25));
        btnFiltrar.setMinimumSize(new Dimension(90, 25));
        btnFiltrar.setPreferredSize(new Dimension(110, 25));
        // Runs the full lookup: search dialog first, then the three lists.
        btnFiltrar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFiltrarActionPerformed(evt);
            }
        });

        Abas.setBackground(new Color(255, 255, 255));
        Abas.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent evt) {
                AbasComponentShown(evt);
            }
        });

        scrollContratos.setBackground(new Color(255, 255, 255));
        scrollContratos.setBorder(null);
        scrollContratos.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                scrollContratosComponentHidden(evt);
            }
            @Override
            public void componentShown(ComponentEvent evt) {
                scrollContratosComponentShown(evt);
            }
        });
        // Index 0. gerenciarEmpenhos relies on this position to treat the tab as contracts.
        Abas.addTab("Contratos", scrollContratos);

        scrollAtas.setBackground(new Color(255, 255, 255));
        scrollAtas.setBorder(null);
        scrollAtas.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(ComponentEvent evt) {
                scrollAtasComponentHidden(evt);
            }
            @Override
            public void componentShown(ComponentEvent evt) {
                scrollAtasComponentShown(evt);
            }
        });
        // Index 1, treated as atas by gerenciarEmpenhos.
        Abas.addTab("Atas", scrollAtas);

        scrollEmpenhos.setBackground(new Color(255, 255, 255));
        // Index 2, treated as the loose empenhos list by gerenciarEmpenhos.
        Abas.addTab("Empenhos", scrollEmpenhos);

        btnFechar.setBackground(Color.red);
        btnFechar.setFont(new Font("Dialog", 0, 11));
        btnFechar.setForeground(Color.white);
        btnFechar.setText("Fechar");
        btnFechar.setMaximumSize(new Dimension(90, 25));
        btnFechar.setMinimumSize(new Dimension(90, 25));
        btnFechar.setPreferredSize(new Dimension(110, 25));
        btnFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnFecharActionPerformed(evt);
            }
        });

        // Placeholder text; consultarProcesso sets the real question before the label is shown.
        lbTipoProcesso.setText("regnao");

        chkRegEnviado.setBackground(new Color(255, 255, 255));
        chkRegEnviado.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                chkRegEnviadoActionPerformed(evt);
            }
        });

        btnConsultar.setBackground(Color.white);
        btnConsultar.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        btnConsultar.setText("Consultar");
        // Opens the empenho file view for the current selection, the same action as a double-click
        // on a row.
        btnConsultar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnConsultarActionPerformed(evt);
            }
        });

        // Placeholder text; consultarProcesso replaces it before the label is shown.
        lbPrazo.setText("prazo registro não");

        lblProcesso.setFont(new Font("Ubuntu", 1, 18));
        lblProcesso.setText("Processo:");

        txtProcesso.setFont(new Font("Ubuntu", 1, 15));
        txtProcesso.setForeground(Color.blue);
        // Enter in this field starts the lookup with its text as the filter.
        txtProcesso.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtProcessoKeyPressed(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        // Horizontal layout: the tabs fill the width, Consultar is aligned to the right, and the
        // status rows and the process/search/close row are laid out to the left.
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(Abas, GroupLayout.DEFAULT_SIZE, 991, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(btnConsultar, GroupLayout.PREFERRED_SIZE, 145, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(2, 2, 2)
                            .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(pnlCentroLayout.createSequentialGroup()
                                    .add(lbTipoProcesso)
                                    .addPreferredGap(LayoutStyle.RELATED)
                                    .add(chkRegEnviado)
                                    .add(0, 0, Short.MAX_VALUE))
                                .add(pnlCentroLayout.createSequentialGroup()
                                    .add(lbPrazo, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                                    .add(748, 748, 748))))
                        .add(pnlCentroLayout.createSequentialGroup()
                            .add(lblProcesso)
                            .add(6, 6, 6)
                            .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 128, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 157, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(btnFechar, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                            .add(438, 438, 438))))
                .addContainerGap())
        );
        // Vertical layout: the process row, then the question and checkbox, the deadline label,
        // the 346-pixel tab area and the Consultar button.
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnFiltrar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                        .add(btnFechar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblProcesso)
                        .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(chkRegEnviado, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(lbTipoProcesso, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(2, 2, 2)
                .add(lbPrazo, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(Abas, GroupLayout.PREFERRED_SIZE, 346, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnConsultar)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        add(pnlCentro, BorderLayout.CENTER);
    }

    private void btnFecharActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same lookup as pressing Enter in the process field.
     */
    private void btnFiltrarActionPerformed(ActionEvent evt) {
        consultar();
    }

    private void AbasComponentShown(ComponentEvent evt) {

    }

    private void scrollAtasComponentShown(ComponentEvent evt) {

    }

    private void scrollAtasComponentHidden(ComponentEvent evt) {

    }

    private void scrollContratosComponentHidden(ComponentEvent evt) {

    }

    private void scrollContratosComponentShown(ComponentEvent evt) {

    }

    private void chkRegEnviadoActionPerformed(ActionEvent evt) {

    }

    /**
     * Works on the row selected in the visible tab, so a process must have been loaded first to
     * have rows to select.
     */
    private void btnConsultarActionPerformed(ActionEvent evt) {
        gerenciarEmpenhos();
    }

    private void txtProcessoKeyPressed(KeyEvent evt) {
        // Only Enter triggers the lookup; other keys just edit the field.
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER:
                consultar();
                break;
        }
    }

    private JTabbedPane Abas;
    private JButton btnConsultar;
    private JButton btnFechar;
    private JButton btnFiltrar;
    private JCheckBox chkRegEnviado;
    private JLabel jLabel1;
    private JLabel jLabel9;
    private JPanel jPanel4;
    private JSeparator jSeparator7;
    private JLabel lbPrazo;
    private JLabel lbTipoProcesso;
    private JLabel lblProcesso;
    private JPanel pnlCentro;
    private JPanel pnlTopo1;
    private JScrollPane scrollAtas;
    private JScrollPane scrollContratos;
    private JScrollPane scrollEmpenhos;
    private JTextField txtProcesso;
}
