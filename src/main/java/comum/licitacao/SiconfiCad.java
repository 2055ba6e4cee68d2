/*
 * Edit form for one row of CONTABIL_SICONFI, keyed by ID_SICONFI and ID_EXERCICIO and shown as a
 * panel inside a larger window. The constructor builds the fields, then either clears them for a
 * new row or loads the stored row and locks the two key fields. The buttons call the superclass
 * aplicar; the checks in salvar are applied and the button then either resets the form through
 * novoRegistro or closes it. Closing runs the optional callback, so the caller can put its own
 * screen back.
 */
package comum.licitacao;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Cadastro de um código SICONFI (tabela CONTABIL_SICONFI): código, descrição e exercício. Aberto
 * pela busca Siconfi no lugar da grade; ao fechar devolve a grade pelo callback.
 */
public class SiconfiCad extends ModeloCadastro {

    /**
     * Set by setCallback after construction; while it is null, closing only runs the superclass
     * fechar.
     */
    private Callback callback;
    private final JPanel pnlCorpo = new JPanel(new GridBagLayout());
    private final JTextField txtCodigo = new JTextField(10);
    private final JTextField txtSiconfi = new JTextField(40);
    private final JTextField txtExercicio = new JTextField(6);
    private final JButton btnSalvarFechar = new JButton("Salvar & Fechar");
    private final JButton btnIncluir = new JButton("Salvar & Novo");
    private final JButton btnCancelar = new JButton("Cancelar");

    /**
     * @param chave ID_SICONFI e ID_EXERCICIO do registro, já prontos para SQL; null para incluir
     */
    public SiconfiCad(Acesso acesso, String[] chave) {
        super(acesso, "CONTABIL_SICONFI", new String[]{"ID_SICONFI", "ID_EXERCICIO"}, chave);
        initComponents();
        // Only pnlCorpo, which holds the three labelled fields, goes to setRoot and to
        // limparCampos. The title and button bars stay outside it.
        setRoot(pnlCorpo);
        if (isInsercao()) {
            Util.limparCampos(pnlCorpo);
        } else {
            inserirValoresCampos();
            // a chave do registro não muda na alteração
            txtCodigo.setEditable(false);
            txtExercicio.setEditable(false);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Código, descrição e exercício são obrigatórios; o código não se repete no exercício. */
    @Override
    protected boolean salvar() {
        // Checks run in this order and stop at the first failure, moving focus to the field to
        // correct. Text made only of spaces counts as empty.
        if (txtCodigo.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite o código!");
            txtCodigo.requestFocus();
            return false;
        }
        if (txtSiconfi.getText().trim().length() == 0) {
            Util.mensagemAlerta("Digite a descrição!");
            txtSiconfi.requestFocus();
            return false;
        }
        // The exercise must extract to a positive integer, so text that yields 0 is rejected here.
        if (Util.extrairInteiro(txtExercicio.getText()) <= 0) {
            Util.mensagemAlerta("Digite o exercício!");
            txtExercicio.requestFocus();
            return false;
        }
        // The duplicate check runs only on insertion. When editing, the code and exercise fields
        // are read-only, so the key cannot change into another row's key.
        if (isInsercao() && codigoExiste()) {
            Util.mensagemAlerta("Código já cadastrado no exercício!");
            txtCodigo.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Counts the rows with the typed code and exercise inside the superclass's transaction.
     * COUNT(*) always yields exactly one row, so the result of rs.next() is not checked. A
     * SQLException becomes an unchecked RuntimeException that escapes salvar.
     */
    private boolean codigoExiste() {
        try {
            java.sql.PreparedStatement ps = getTransacao().prepareStatement(
                    "SELECT COUNT(*) FROM CONTABIL_SICONFI WHERE ID_SICONFI = ? AND ID_EXERCICIO = ?");
            try {
                ps.setString(1, txtCodigo.getText().trim());
                ps.setInt(2, Util.extrairInteiro(txtExercicio.getText()));
                java.sql.ResultSet rs = ps.executeQuery();
                rs.next();
                return rs.getInt(1) > 0;
            } finally {
                ps.close();
            }
        } catch (java.sql.SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void fechar() {
        // The superclass close runs first and the callback second, so the caller's screen replaces
        // this one only after it has closed.
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    private void novoRegistro() {
        // The exercise text is kept before the fields are cleared, so a run of "Salvar & Novo"
        // stays in one exercise. For example, after saving in exercise X, the next blank form
        // already shows X.
        String exercicio = txtExercicio.getText();
        // Clears the key value held by the superclass, matching the null chave the constructor
        // gets for a new row.
        setChaveValor(null);
        Util.limparCampos(pnlCorpo);
        // Re-enables the key fields that the constructor locks when editing an existing row.
        txtCodigo.setEditable(true);
        txtExercicio.setEditable(true);
        txtExercicio.setText(exercicio);
        txtCodigo.requestFocus();
    }

    private void initComponents() {
        setLayout(new BorderLayout());
        setBackground(new Color(250, 250, 250));

        JLabel titulo = new JLabel("Código SICONFI");
        titulo.setFont(new Font("Dialog", Font.BOLD, 11));
        JPanel pnlTopo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlTopo.add(titulo);
        add(pnlTopo, BorderLayout.NORTH);

        // The component names equal column names of CONTABIL_SICONFI, including the two key
        // columns given to the superclass.
        txtCodigo.setName("ID_SICONFI");
        txtSiconfi.setName("SICONFI");
        txtExercicio.setName("ID_EXERCICIO");
        adicionarCampo(0, "Código", txtCodigo);
        adicionarCampo(1, "Descrição", txtSiconfi);
        adicionarCampo(2, "Exercício", txtExercicio);
        JPanel pnlCentro = new JPanel(new BorderLayout());
        pnlCentro.add(pnlCorpo, BorderLayout.NORTH);
        add(pnlCentro, BorderLayout.CENTER);

        JPanel pnlBaixo = new JPanel(new FlowLayout(FlowLayout.LEFT));
        pnlBaixo.add(btnIncluir);
        pnlBaixo.add(btnSalvarFechar);
        pnlBaixo.add(btnCancelar);
        add(pnlBaixo, BorderLayout.SOUTH);

        btnIncluir.addActionListener(e -> {
            // When aplicar fails without a stored error message, nothing more is shown here. Only
            // a stored message is reported, through Util.erro.
            if (aplicar()) {
                novoRegistro();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        });
        btnSalvarFechar.addActionListener(e -> {
            if (aplicar()) {
                fechar();
            } else if (getUltimaMsgErro() != null) {
                Util.erro("Falha ao salvar.", getUltimaMsgErro());
            }
        });
        // Cancel closes without saving and still runs the callback, because it goes through
        // fechar.
        btnCancelar.addActionListener(e -> fechar());
    }

    private void adicionarCampo(int linha, String rotulo, JTextField campo) {
        GridBagConstraints c = new GridBagConstraints();
        // Each row holds its label in column 0 and its field in column 1. gridx is left at its
        // default RELATIVE and the row is empty when the label is added, so the label lands first.
        // For linha 2, "Exercício" sits beside txtExercicio, with 4 pixels of margin above and
        // below and 8 on each side.
        c.gridy = linha;
        c.insets = new Insets(4, 8, 4, 8);
        c.anchor = GridBagConstraints.WEST;
        pnlCorpo.add(new JLabel(rotulo), c);
        c.gridx = 1;
        pnlCorpo.add(campo, c);
    }
}
