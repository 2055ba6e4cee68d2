/*
 * Turns the convênio form into a tabbed screen. The inherited form moves into the first tab, and
 * three more tabs handle linked expense fichas, prazo additives, and payments and empenhos. A new
 * convênio opens with only the first tab enabled; once it is saved, aposGravar enables and loads
 * the others and keeps the window open. Reads go through the shared connection, while each insert
 * or delete runs in its own committed transaction through executar, after which the tab's table is
 * reloaded. Every query keys on the unmasked number from getNumero() and the órgão, and fichas
 * also on the exercício.
 */
package comum.cadastro;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Cadastro completo de um convênio, aberto pela busca de convênios: os dados do convênio
 * (ConvenioCad), as fichas de despesa ligadas a ele no exercício, os prazos dos seus aditivos e os
 * empenhos e pagamentos. As abas além dos dados gravam direto e valem para o convênio já gravado.
 */
public class ConvenioCompletoCad extends ConvenioCad {

    /**
     * Unlike the parent's Callback, this one receives no key; it only signals that the screen was
     * closed.
     */
    private componente.Callback callback;

    /**
     * dataAtual é o início de vigência proposto num convênio novo, e tipoConvenio o seu tipo (o
     * escolhido no submenu da busca; null sem tipo).
     */
    public ConvenioCompletoCad(Acesso acesso, String[] chave, String id_orgao, int id_exercicio, int competencia, String login,
            String rodape, Date dataAtual, String tipoConvenio) {
        // A null id_aplicacao leaves the recurso empty for new convênios. The inherited Callback
        // is never set on this path.
        super(acesso, chave, id_orgao, null, id_exercicio);
        // Must run after the parent constructor has built pnlCorpo, because initAbas removes it
        // and places it inside the first tab.
        initAbas();
        // Saving no longer closes the screen, so this button now only closes it.
        btnCancelar.setText("Fechar");
        if (isInsercao()) {
            if (dataAtual != null) {
                // Applied only on insertion, so an existing convênio keeps its stored start date.
                txtVigenciaInicial.setText(Util.parseSqlToBrDate(dataAtual));
            }
            if (tipoConvenio != null) {
                Util.selecionarItemCombo(tipoConvenio, cbTipoConvenio);
            }
            // The other tabs need a saved number to query by, so they stay disabled until
            // aposGravar.
            habilitarAbas(false);
        } else {
            preencherAbas();
        }
    }

    public void setCallback(componente.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void fechar() {
        // The base close runs first, so the listener is notified with the screen already closed.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /** Gravado, o convênio continua aberto, agora com as demais abas. */
    @Override
    protected void aposGravar(String[] chave) {
        // Replaces the parent's close-and-call-back. The screen stays open, and the tabs are
        // enabled and loaded for the key just saved.
        habilitarAbas(true);
        preencherAbas();
    }

    @Override
    protected void aoCancelar() {
        fechar();
    }

    private void habilitarAbas(boolean habilitar) {
        // Starts at 1 so the first tab, the convênio data, is never disabled.
        for (int i = 1; i < abas.getTabCount(); i++) {
            abas.setEnabledAt(i, habilitar);
        }
    }

    private void preencherAbas() {
        // The payments tab gets the unmasked number, the same value used as ID_CONVENIO in the
        // queries of this class.
        pnlPagto.setIdCovenio(getNumero());
        preencherFichas();
        preencherAditivos();
    }

    // ------------------------------------------------------------------ fichas

    private void preencherFichas() {
        // Cleared first, so a failed query leaves an empty table rather than stale rows.
        mdlFichas.setRowCount(0);
        try {
            // The LEFT JOIN keeps a linked ficha even when no matching CONTABIL_FICHA_DESPESA row
            // exists in that exercício; its Recurso cell is then null.
            PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT CF.ID_FICHA, FD.ID_APLICACAO FROM CONTABIL_CONVENIO_FICHA CF"
                    + " LEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = CF.ID_FICHA AND FD.ID_EXERCICIO = CF.ID_EXERCICIO"
                    + " AND FD.ID_ORGAO = CF.ID_ORGAO"
                    + " WHERE CF.ID_CONVENIO = ? AND CF.ID_ORGAO = ? AND CF.ID_EXERCICIO = ? ORDER BY CF.ID_FICHA");
            try {
                ps.setString(1, getNumero());
                ps.setString(2, id_orgao);
                ps.setInt(3, id_exercicio);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    mdlFichas.addRow(new Object[]{rs.getInt(1), rs.getString(2)});
                }
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar as fichas do conv\u00eanio.", ex);
        }
    }

    /** Liga ao convênio uma ficha de despesa do órgão no exercício. */
    private void inserirFicha() {
        String ficha = txtFicha.getText().trim();
        // Checked first so that parseInt below only sees text that isInteger accepted.
        if (!Util.isInteger(ficha)) {
            Util.mensagemAlerta("Digite o n\u00famero da ficha!");
            return;
        }
        int id_ficha = Integer.parseInt(ficha);
        // The ficha must exist in CONTABIL_FICHA_DESPESA for this órgão and exercício before it
        // can be linked.
        if (!existe("SELECT 1 FROM CONTABIL_FICHA_DESPESA WHERE ID_FICHA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?", id_ficha, id_orgao, id_exercicio)) {
            Util.mensagemAlerta("Ficha n\u00e3o encontrada!");
            return;
        }
        // Refuses a second link of the same ficha to this convênio in the same exercício.
        if (existe("SELECT 1 FROM CONTABIL_CONVENIO_FICHA WHERE ID_CONVENIO = ? AND ID_FICHA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                getNumero(), id_ficha, id_orgao, id_exercicio)) {
            Util.mensagemAlerta("Esta ficha j\u00e1 est\u00e1 no conv\u00eanio!");
            return;
        }
        executar("INSERT INTO CONTABIL_CONVENIO_FICHA (ID_CONVENIO, ID_EXERCICIO, ID_FICHA, ID_ORGAO) VALUES (?, ?, ?, ?)",
                getNumero(), id_exercicio, id_ficha, id_orgao);
        // executar shows its own failures and does not throw, so the field is cleared and the list
        // reloaded even if the insert failed.
        txtFicha.setText("");
        preencherFichas();
    }

    private void removerFicha() {
        // The tables have no sorter, so the selected view row is also the model row read below.
        int linha = tblFichas.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione uma ficha!");
            return;
        }
        if (Util.confirmado("Deseja remover a ficha selecionada?")) {
            // The ficha id comes from model column 0, the Integer loaded by preencherFichas.
            executar("DELETE FROM CONTABIL_CONVENIO_FICHA WHERE ID_CONVENIO = ? AND ID_FICHA = ? AND ID_ORGAO = ? AND ID_EXERCICIO = ?",
                    getNumero(), mdlFichas.getValueAt(linha, 0), id_orgao, id_exercicio);
            preencherFichas();
        }
    }

    // ------------------------------------------------------------------ aditivos

    private void preencherAditivos() {
        mdlAditivos.setRowCount(0);
        try {
            // Additives are keyed only by convênio and órgão, not by exercício, so every prazo
            // shows; the earliest date comes first.
            PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT DT_PRAZO_FINAL FROM CONTABIL_CONVENIO_ADIT"
                    + " WHERE ID_CONVENIO = ? AND ID_ORGAO = ? ORDER BY DT_PRAZO_FINAL");
            try {
                ps.setString(1, getNumero());
                ps.setString(2, id_orgao);
                ResultSet rs = ps.executeQuery();
                while (rs.next()) {
                    // Shown as Brazilian-format text, which removerAditivo parses back to find the
                    // row to delete.
                    mdlAditivos.addRow(new Object[]{Util.parseSqlToBrDate(rs.getDate(1))});
                }
            } finally {
                ps.close();
            }
        } catch (SQLException ex) {
            Util.erro("Falha ao buscar os aditivos do conv\u00eanio.", ex);
        }
    }

    /** Aditivo de prazo: o novo prazo final do convênio. */
    private void inserirAditivo() {
        if (!Util.isDate(txtPrazoFinal.getText())) {
            Util.mensagemAlerta("Digite o prazo final do aditivo!");
            return;
        }
        // Converted to java.sql.Date so the driver binds a date without a time.
        executar("INSERT INTO CONTABIL_CONVENIO_ADIT (ID_CONVENIO, ID_ORGAO, DT_PRAZO_FINAL) VALUES (?, ?, ?)",
                getNumero(), id_orgao, new java.sql.Date(Util.parseBrStrToDate(txtPrazoFinal.getText()).getTime()));
        txtPrazoFinal.setText("");
        preencherAditivos();
    }

    private void removerAditivo() {
        int linha = tblAditivos.getSelectedRow();
        if (linha == -1) {
            Util.mensagemAlerta("Selecione um aditivo!");
            return;
        }
        if (Util.confirmado("Deseja remover o aditivo selecionado?")) {
            // The delete matches on the prazo date itself, so every additive of this convênio with
            // that same date is removed together.
            executar("DELETE FROM CONTABIL_CONVENIO_ADIT WHERE ID_CONVENIO = ? AND ID_ORGAO = ? AND DT_PRAZO_FINAL = ?", getNumero(), id_orgao,
                    new java.sql.Date(Util.parseBrStrToDate(Util.extrairStr(mdlAditivos.getValueAt(linha, 0))).getTime()));
            preencherAditivos();
        }
    }

    /** Executa e confirma numa transação própria; a falha é avisada. */
    private void executar(String sql, Object... parametros) {
        try {
            // Uses a new transaction connection, separate from the acesso.getConexao() used for
            // reads, and commits it before the caller reloads its table.
            Connection c = acesso.novaTransacao();
            try {
                PreparedStatement ps = c.prepareStatement(sql);
                try {
                    for (int i = 0; i < parametros.length; i++) {
                        ps.setObject(i + 1, parametros[i]);
                    }
                    ps.executeUpdate();
                } finally {
                    ps.close();
                }
                // Commit is reached only if executeUpdate did not throw. On an SQLException the
                // connection is closed without a commit.
                c.commit();
            } finally {
                c.close();
            }
        } catch (SQLException ex) {
            // Errors are shown, not thrown, so callers always go on to reload their tables.
            Util.erro("Falha ao gravar.", ex);
        }
    }

    // ------------------------------------------------------------------ tela

    /** Os dados do convênio passam para a primeira aba; as outras vêm depois. */
    private void initAbas() {
        // The parent placed pnlCorpo in CENTER. Removing it frees that slot for the tabbed pane
        // and lets the panel be wrapped by the first tab.
        remove(pnlCorpo);

        JPanel pnlFichas = new JPanel(new BorderLayout());
        mdlFichas = modelo("Ficha", "Recurso");
        tblFichas = new JTable(mdlFichas);
        tblFichas.setFont(new Font("Dialog", 0, 11));
        txtFicha = new JTextField(8);
        JButton btnInserirFicha = botao("Inserir ficha", 'I');
        btnInserirFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inserirFicha();
            }
        });
        JButton btnRemoverFicha = botao("Remover ficha", 'R');
        btnRemoverFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerFicha();
            }
        });
        pnlFichas.add(new JScrollPane(tblFichas), BorderLayout.CENTER);
        pnlFichas.add(faixa(new JLabel("Ficha:"), txtFicha, btnInserirFicha, btnRemoverFicha), BorderLayout.SOUTH);

        JPanel pnlAditivos = new JPanel(new BorderLayout());
        mdlAditivos = modelo("Prazo final");
        tblAditivos = new JTable(mdlAditivos);
        tblAditivos.setFont(new Font("Dialog", 0, 11));
        txtPrazoFinal = new EddyFormattedTextField();
        txtPrazoFinal.setMask("##/##/####");
        txtPrazoFinal.setColumns(10);
        JButton btnInserirAditivo = botao("Inserir aditivo", 'A');
        btnInserirAditivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                inserirAditivo();
            }
        });
        JButton btnRemoverAditivo = botao("Remover aditivo", 'M');
        btnRemoverAditivo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removerAditivo();
            }
        });
        pnlAditivos.add(new JScrollPane(tblAditivos), BorderLayout.CENTER);
        pnlAditivos.add(faixa(new JLabel("Prazo final:"), txtPrazoFinal, btnInserirAditivo, btnRemoverAditivo), BorderLayout.SOUTH);

        pnlPagto = new ConvenioCompletoPagto(acesso, id_orgao);

        abas = new JTabbedPane();
        abas.setFont(new Font("Dialog", 0, 11));
        // Tab order matters: index 0 is the data tab that habilitarAbas always leaves enabled.
        abas.addTab("Conv\u00eanio", new JScrollPane(pnlCorpo));
        abas.addTab("Fichas", pnlFichas);
        abas.addTab("Aditivos", pnlAditivos);
        abas.addTab("Pagamentos e empenhos", pnlPagto);
        add(abas, BorderLayout.CENTER);
    }

    private static DefaultTableModel modelo(String... colunas) {
        // Cells are read-only because removerFicha and removerAditivo read the displayed values
        // back as delete keys.
        return new DefaultTableModel(colunas, 0) {
            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
    }

    private static JPanel faixa(javax.swing.JComponent... componentes) {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p.setBackground(Color.WHITE);
        for (javax.swing.JComponent c : componentes) {
            p.add(c);
        }
        return p;
    }

    private JTabbedPane abas;
    private ConvenioCompletoPagto pnlPagto;
    private DefaultTableModel mdlFichas;
    private JTable tblFichas;
    private JTextField txtFicha;
    private DefaultTableModel mdlAditivos;
    private JTable tblAditivos;
    private EddyFormattedTextField txtPrazoFinal;
}
