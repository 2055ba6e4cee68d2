/*
 * Collects the inspection data of a service RCMS in a Swing form and hands it back through the
 * public dadosFiscalizacao field. One constructor starts empty and the other preloads the fields
 * from earlier data. Confirmar builds a fresh DadosFiscalizacao from the trimmed inputs and shows
 * an alert if a required field is blank; otherwise it replaces the field, runs the callback and
 * hides the dialog. Cancelar, eventoF12 and closing the window only hide it, leaving the last
 * confirmed data in place.
 */
package comum.rcms;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Formulário dos dados da fiscalização de uma RCMS de serviço. Confirmar guarda os campos em
 * dadosFiscalizacao e, se os obrigatórios estiverem preenchidos, chama o callback e fecha; o CPF
 * é guardado sem máscara, como as telas de emissão o leem da RCMS.
 */
public class DlgDadosFiscalizacao extends HotkeyDialog {

    /** Recebe o diálogo depois de confirmado, com dadosFiscalizacao preenchido. */
    public abstract static class Callback {

        /**
         * Called after the new data is stored but before the dialog is hidden, so the
         * implementation can read dlg.dadosFiscalizacao directly.
         */
        public abstract void acao(DlgDadosFiscalizacao dlg);
    }

    /**
     * The same mask formats the CPF field for typing and is passed to Util.desmascarar on confirm,
     * so both uses must stay identical.
     */
    private static final String MASCARA_CPF = "###.###.###-##";

    /**
     * Holds the last confirmed data; callers and isFormValid read it, and it is replaced only by a
     * successful confirm or by the preloading constructor.
     */
    public DadosFiscalizacao dadosFiscalizacao = new DadosFiscalizacao();
    private final Callback callback;

    private JTextField txtPrazo;
    private JTextArea txtJustificativa;
    private JTextField txtNome;
    private JTextField txtCargo;
    private EddyFormattedTextField txtCpf;
    private JTextField txtRg;
    private JTextField txtEmail;
    private JTextField txtMatricula;
    private JButton btnConfirmar;
    private JButton btnCancelar;

    public DlgDadosFiscalizacao(Callback callback) {
        super();
        this.callback = callback;
        initComponents();
    }

    /** Abre com os dados já informados, que valem até serem confirmados outros. */
    public DlgDadosFiscalizacao(Callback callback, DadosFiscalizacao dados) {
        this(callback);
        // The given object becomes the current data before any confirm, so isFormValid reflects it
        // at once and Cancelar keeps it as it was.
        dadosFiscalizacao = dados;
        txtPrazo.setText(Util.extrairStr(dados.getPrazo_execucao()));
        txtJustificativa.setText(Util.extrairStr(dados.getJustificativa()));
        txtNome.setText(Util.extrairStr(dados.getNome()));
        txtCargo.setText(Util.extrairStr(dados.getCargo()));
        txtCpf.setText(Util.extrairStr(dados.getCpf()));
        txtRg.setText(Util.extrairStr(dados.getRg()));
        txtEmail.setText(Util.extrairStr(dados.getEmail()));
        txtMatricula.setText(Util.extrairStr(dados.getMatricula()));
    }

    /** Verdadeiro quando os dados confirmados têm os campos obrigatórios. */
    public boolean isFormValid() {
        // Looks at the stored data, not at the text currently in the fields, so edits that are not
        // yet confirmed do not change the answer.
        return dadosFiscalizacao != null && dadosFiscalizacao.isValid();
    }

    private void confirmar() {
        // Building a separate object means a rejected attempt leaves the previously confirmed data
        // untouched.
        DadosFiscalizacao d = new DadosFiscalizacao();
        d.setPrazo_execucao(txtPrazo.getText().trim());
        d.setJustificativa(txtJustificativa.getText().trim());
        d.setNome(txtNome.getText().trim());
        d.setCargo(txtCargo.getText().trim());
        d.setCpf(Util.desmascarar(MASCARA_CPF, txtCpf.getText()).trim());
        d.setRg(txtRg.getText().trim());
        d.setEmail(txtEmail.getText().trim());
        d.setMatricula(txtMatricula.getText().trim());
        // On failure the dialog stays open with the typed values so the user can complete them.
        if (!d.isValid()) {
            Util.mensagemAlerta("Preencha o prazo, a justificativa, o nome, o cargo e o CPF do fiscal.");
            return;
        }
        dadosFiscalizacao = d;
        // A null callback is allowed; the data is still stored and the dialog hidden.
        if (callback != null) {
            callback.acao(this);
        }
        setVisible(false);
    }

    private void initComponents() {
        // Hiding instead of disposing keeps the instance and its dadosFiscalizacao available to
        // the caller after the window is closed.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        setTitle("Dados da fiscalização");

        txtPrazo = new JTextField(30);
        txtJustificativa = new JTextArea(4, 30);
        txtJustificativa.setLineWrap(true);
        txtJustificativa.setWrapStyleWord(true);
        txtNome = new JTextField(30);
        txtCargo = new JTextField(30);
        txtCpf = new EddyFormattedTextField();
        txtCpf.setMask(MASCARA_CPF);
        txtRg = new JTextField(15);
        txtEmail = new JTextField(30);
        txtMatricula = new JTextField(15);

        JPanel pnlCorpo = new JPanel(new GridBagLayout());
        pnlCorpo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        int linha = 0;
        adicionar(pnlCorpo, linha++, "Prazo de execução:", txtPrazo);
        adicionar(pnlCorpo, linha++, "Justificativa:", new JScrollPane(txtJustificativa));
        adicionar(pnlCorpo, linha++, "Nome do fiscal:", txtNome);
        adicionar(pnlCorpo, linha++, "Cargo:", txtCargo);
        adicionar(pnlCorpo, linha++, "CPF:", txtCpf);
        adicionar(pnlCorpo, linha++, "RG:", txtRg);
        adicionar(pnlCorpo, linha++, "E-mail:", txtEmail);
        adicionar(pnlCorpo, linha++, "Matrícula:", txtMatricula);

        btnConfirmar = new JButton("Confirmar");
        btnConfirmar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                confirmar();
            }
        });
        btnCancelar = new JButton("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setVisible(false);
            }
        });
        JPanel pnlBotoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlBotoes.add(btnConfirmar);
        pnlBotoes.add(btnCancelar);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        pack();
    }

    static void adicionar(JPanel painel, int linha, String rotulo, JComponent campo) {
        // Places the label in column 0 and the field in column 1 of the given row. The label is
        // anchored to the top right, so it sits beside the first line of tall fields such as the
        // justification area.
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = linha;
        c.anchor = GridBagConstraints.NORTHEAST;
        c.insets = new Insets(3, 3, 3, 3);
        painel.add(new JLabel(rotulo), c);
        c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = linha;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Giving horizontal weight only to the field column makes extra dialog width go to the
        // inputs while the labels keep their preferred size.
        c.weightx = 1;
        c.insets = new Insets(3, 3, 3, 3);
        painel.add(campo, c);
    }

    @Override
    protected void eventoF12() {
        setVisible(false);
    }
}
