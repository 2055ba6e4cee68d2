/*
 * Collects the answers of the works requirements form for an RCMS and exposes them through the
 * public dadosFormularioObras field. Text areas take the descriptive answers, and combo boxes
 * built from one shared option list take the yes/no ones. Confirmar copies all thirteen into a new
 * DadosFormularioObras and shows an alert, staying open, if any is blank; otherwise it stores the
 * object, runs the callback and hides. The grid layout comes from DlgDadosFiscalizacao.adicionar,
 * and Cancelar, eventoF12 or closing the window only hide the dialog.
 */
package comum.rcms;

import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Formulário de exigências de obras de uma RCMS. As perguntas de sim ou não (alvará, obra
 * rodoviária, padronização e licenças) são escolhidas numa lista; as demais são texto livre.
 * Confirmar guarda as respostas em dadosFormularioObras e, se todas foram respondidas, chama o
 * callback e fecha.
 */
public class DlgDadosFormularioObras extends HotkeyDialog {

    /** Recebe o diálogo depois de confirmado, com dadosFormularioObras preenchido. */
    public abstract static class Callback {

        /**
         * Invoked after dadosFormularioObras holds the accepted answers and before the dialog is
         * hidden.
         */
        public abstract void acao(DlgDadosFormularioObras dlg);
    }

    /**
     * The empty first entry is what each combo box shows at first; because isValid treats an empty
     * string as unanswered, a question left on it blocks confirmation.
     */
    private static final String[] SIM_NAO = {"", "SIM", "NÃO", "NÃO SE APLICA"};

    /**
     * Last accepted answers; replaced only by a successful confirm or by the preloading
     * constructor.
     */
    public DadosFormularioObras dadosFormularioObras = new DadosFormularioObras();
    private final Callback callback;

    private JTextArea txtRelatorioImpacto;
    private JTextArea txtExigenciasArtigos;
    private JComboBox cbAlvara;
    private JComboBox cbObraRodoviaria;
    private JTextArea txtLevantamento;
    private JTextArea txtCriterios;
    private JComboBox cbPadronizacao;
    private JTextArea txtAnotacao;
    private JComboBox cbLicencaAmbiental;
    private JComboBox cbAutorizacaoAmbiental;
    private JComboBox cbLicencaInstalacao;
    private JComboBox cbLicencaOperacao;
    private JComboBox cbLicencaPrevia;
    private JButton btnConfirmar;
    private JButton btnCancelar;

    public DlgDadosFormularioObras(Callback callback) {
        super();
        this.callback = callback;
        initComponents();
    }

    /** Abre com as respostas já informadas. */
    public DlgDadosFormularioObras(Callback callback, DadosFormularioObras dados) {
        this(callback);
        dadosFormularioObras = dados;
        txtRelatorioImpacto.setText(Util.extrairStr(dados.getRelatorioImpactoAmbiental()));
        txtExigenciasArtigos.setText(Util.extrairStr(dados.getExigenciasArtigos11e14()));
        // setSelectedItem picks the entry equal to the stored answer, so stored values must match
        // the SIM_NAO spellings, accents included, to appear selected.
        cbAlvara.setSelectedItem(Util.extrairStr(dados.getAlvaraConstrucaoObra()));
        cbObraRodoviaria.setSelectedItem(Util.extrairStr(dados.getObraRodoviariaOuSaneamento()));
        txtLevantamento.setText(Util.extrairStr(dados.getLevantamentoCondicoesFisicas()));
        txtCriterios.setText(Util.extrairStr(dados.getCriteriosTecnicosArtigoSexto()));
        cbPadronizacao.setSelectedItem(Util.extrairStr(dados.getHouvePadronizacao()));
        txtAnotacao.setText(Util.extrairStr(dados.getAnotacaoResponsabilidadeTecnica()));
        cbLicencaAmbiental.setSelectedItem(Util.extrairStr(dados.getLicencaAmbiental()));
        cbAutorizacaoAmbiental.setSelectedItem(Util.extrairStr(dados.getAutorizacaoAmbiental()));
        cbLicencaInstalacao.setSelectedItem(Util.extrairStr(dados.getLicencasInstalacao()));
        cbLicencaOperacao.setSelectedItem(Util.extrairStr(dados.getLicencasOperacao()));
        cbLicencaPrevia.setSelectedItem(Util.extrairStr(dados.getLicencaPrevia()));
    }

    /** Verdadeiro quando as respostas confirmadas estão completas. */
    public boolean isFormValid() {
        // Checks the stored answers, not what is currently typed or selected, so unconfirmed edits
        // do not count.
        return dadosFormularioObras != null && dadosFormularioObras.isValid();
    }

    private void confirmar() {
        // A new object is filled so that a rejected attempt leaves the earlier answers as they
        // were.
        DadosFormularioObras d = new DadosFormularioObras();
        d.setRelatorioImpactoAmbiental(txtRelatorioImpacto.getText().trim());
        d.setExigenciasArtigos11e14(txtExigenciasArtigos.getText().trim());
        // Combo values are stored without trim; the cast to String holds because every item comes
        // from SIM_NAO.
        d.setAlvaraConstrucaoObra((String) cbAlvara.getSelectedItem());
        d.setObraRodoviariaOuSaneamento((String) cbObraRodoviaria.getSelectedItem());
        d.setLevantamentoCondicoesFisicas(txtLevantamento.getText().trim());
        d.setCriteriosTecnicosArtigoSexto(txtCriterios.getText().trim());
        d.setHouvePadronizacao((String) cbPadronizacao.getSelectedItem());
        d.setAnotacaoResponsabilidadeTecnica(txtAnotacao.getText().trim());
        d.setLicencaAmbiental((String) cbLicencaAmbiental.getSelectedItem());
        d.setAutorizacaoAmbiental((String) cbAutorizacaoAmbiental.getSelectedItem());
        d.setLicencasInstalacao((String) cbLicencaInstalacao.getSelectedItem());
        d.setLicencasOperacao((String) cbLicencaOperacao.getSelectedItem());
        d.setLicencaPrevia((String) cbLicencaPrevia.getSelectedItem());
        // Any blank text area or combo box still on the empty entry fails here, and the dialog
        // stays open with the entered values.
        if (!d.isValid()) {
            Util.mensagemAlerta("Responda todas as perguntas do formulário de obras.");
            return;
        }
        dadosFormularioObras = d;
        if (callback != null) {
            callback.acao(this);
        }
        setVisible(false);
    }

    /**
     * Creates one free-text answer area of three rows by forty columns that wraps at word
     * boundaries, so long answers need no horizontal scrolling.
     */
    private static JTextArea texto() {
        JTextArea t = new JTextArea(3, 40);
        t.setLineWrap(true);
        t.setWrapStyleWord(true);
        return t;
    }

    private void initComponents() {
        // Hiding rather than disposing keeps the instance and its answers reachable by the caller
        // after the window closes.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);

        txtRelatorioImpacto = texto();
        txtExigenciasArtigos = texto();
        // Each combo box gets its own model built from the same array, so a selection in one does
        // not affect the others.
        cbAlvara = new JComboBox(SIM_NAO);
        cbObraRodoviaria = new JComboBox(SIM_NAO);
        txtLevantamento = texto();
        txtCriterios = texto();
        cbPadronizacao = new JComboBox(SIM_NAO);
        txtAnotacao = texto();
        cbLicencaAmbiental = new JComboBox(SIM_NAO);
        cbAutorizacaoAmbiental = new JComboBox(SIM_NAO);
        cbLicencaInstalacao = new JComboBox(SIM_NAO);
        cbLicencaOperacao = new JComboBox(SIM_NAO);
        cbLicencaPrevia = new JComboBox(SIM_NAO);

        JPanel pnlCorpo = new JPanel(new GridBagLayout());
        pnlCorpo.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The row counter sets the on-screen order, which follows the order of the fields in
        // DadosFormularioObras.
        int linha = 0;
        // Each text area sits in its own scroll pane, so answers longer than its rows scroll
        // inside it.
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Relatório de impacto ambiental:", new JScrollPane(txtRelatorioImpacto));
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Exigências dos artigos 11 e 14:", new JScrollPane(txtExigenciasArtigos));
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Alvará de construção da obra:", cbAlvara);
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Obra rodoviária ou de saneamento:", cbObraRodoviaria);
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Levantamento das condições físicas:", new JScrollPane(txtLevantamento));
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Critérios técnicos (artigo 6º):", new JScrollPane(txtCriterios));
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Houve padronização:", cbPadronizacao);
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Anotação de responsabilidade técnica:", new JScrollPane(txtAnotacao));
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Licença ambiental:", cbLicencaAmbiental);
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Autorização ambiental:", cbAutorizacaoAmbiental);
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Licença de instalação:", cbLicencaInstalacao);
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Licença de operação:", cbLicencaOperacao);
        DlgDadosFiscalizacao.adicionar(pnlCorpo, linha++, "Licença prévia:", cbLicencaPrevia);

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
        // Placing the whole body in a scroll pane lets the thirteen rows scroll when the window is
        // shorter than them; pack then sizes the dialog to this content's preferred size.
        getContentPane().add(new JScrollPane(pnlCorpo), BorderLayout.CENTER);
        getContentPane().add(pnlBotoes, BorderLayout.SOUTH);
        pack();
    }

    @Override
    protected void eventoF12() {
        // Does the same as Cancelar: the answers already stored stay unchanged.
        setVisible(false);
    }
}
