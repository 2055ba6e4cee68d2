/*
 * Shows a form of engineering-work options (checkboxes plus a location with latitude and
 * longitude) and hands the user's choices to a caller-supplied callback as a fixed 49-slot String
 * array. The constructor fills the widgets from an array with the same layout through
 * marcarChecks. btnOkActionPerformed then validates the coordinates, rebuilds the array in the
 * same index order and passes it to Callback.acao. The three grouping checkboxes (conserto,
 * conservação, construção) show or hide their panel of detail checkboxes, both at construction and
 * on each click. isFormularioValido, checkBoxesValidos and subCheckBoxesValidos share the widget
 * state and decide whether the OK step may proceed.
 */
package comum.compra;

import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Slot order is the contract between marcarChecks, btnOkActionPerformed and the caller. Slots 0 to
 * 45 are "S"/"N" flags for the checkboxes, 46 is the work location, 47 is longitude and 48 is
 * latitude. An array returned through the callback can be passed back in as camposSalvos without
 * remapping.
 */
public class DlgObras extends HotkeyDialog {
    /**
     * Receiver of the result array; when null, btnOkActionPerformed skips validation and output
     * and only closes the dialog.
     */
    private Callback callback;
    /**
     * Only read in isFormularioValido, where it combines with the isRcms argument to turn on the
     * location and checkbox-selection requirements.
     */
    private boolean obraEng = false;
    /**
     * Values loaded into the widgets by marcarChecks; it must be non-null and hold at least 49
     * entries, or the constructor fails with a NullPointerException or
     * ArrayIndexOutOfBoundsException.
     */
    private String[] camposSalvos;

    /**
     * Single-method result listener; callers subclass it to receive the 49-slot array built when
     * OK is confirmed.
     */
    public abstract static class Callback {
        /**
         * Receives a new array on each confirmation, with flags as "S" or "N", the location text
         * as typed, and the coordinates after Util.desmascarar and trim.
         */
        public abstract void acao(String[] params);
    }

    /**
     * Shared exit path of btnOkActionPerformed, reached after the callback has run or when there
     * is no callback.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Order matters: widgets must exist before the saved values are applied, and panel visibility
     * is derived from the loaded selections rather than from click events.
     */
    public DlgObras(Window pai, Callback call, boolean obraEng, String[] camposSalvos) {
        super(pai, true);
        // Creates every widget field; everything below dereferences them, so nothing may move
        // above this call.
        this.initComponents();

        // Stored before marcarChecks runs, because marcarChecks reads camposSalvos from the field
        // rather than from the parameter.
        this.callback = call;
        this.obraEng = obraEng;
        this.camposSalvos = camposSalvos;
        
        // JCheckBox.setSelected does not fire ActionEvents, so the click handlers that toggle the
        // detail panels do not run here, which is why the three visibility lines follow
        // explicitly.
        marcarChecks();

        // Same expression as the click handlers use. For example, with camposSalvos[26] = "S",
        // chkConstrucao is selected, and because nothing in this class hides chkAssessoria,
        // panelConstrucao starts visible; with "N" or null it starts hidden.
        panelConstrucao.setVisible(chkAssessoria.isVisible() && chkConstrucao.isSelected());
        panelConservacao.setVisible(chkAssessoria.isVisible() && chkConservacao.isSelected());
        panelConserto.setVisible(chkAssessoria.isVisible() && chkConserto.isSelected());
        
        // Each mask has nine # positions, the length isFormularioValido expects from a complete
        // coordinate.
        txtLatitude.setMask("##.#######");
        txtLongitude.setMask("##.#######");
        
        // Loads the saved values a second time, now that both coordinate fields carry their masks,
        // so slots 47 and 48 are written into the masked fields.
        marcarChecks();

        super.centralizar();
    }

    /**
     * Preenche a GUI com o valores salvos de acordo com o posicionamento
     */
    private void marcarChecks() {   
        // Each flag is selected only when its slot equals "S" exactly; "N", null, lowercase "s" or
        // any other text leaves the box cleared. For example, camposSalvos[0] = "S" selects
        // chkAssessoria, and camposSalvos[1] = null clears chkAuditoria.
        chkAssessoria.setSelected(this.camposSalvos[0] != null && this.camposSalvos[0].equals("S"));
        chkAuditoria.setSelected(this.camposSalvos[1] != null && this.camposSalvos[1].equals("S"));
        // Slot 2 is the conserto group box; slots 3 to 14 are the detail boxes inside
        // panelConserto.
        chkConserto.setSelected(this.camposSalvos[2] != null && this.camposSalvos[2].equals("S"));
        chkElevadores.setSelected(this.camposSalvos[3] != null && this.camposSalvos[3].equals("S"));
        chkInstalacaoEletrica.setSelected(this.camposSalvos[4] != null && this.camposSalvos[4].equals("S"));
        chkPaisagismo.setSelected(this.camposSalvos[5] != null && this.camposSalvos[5].equals("S"));
        chkSinalizacao.setSelected(this.camposSalvos[6] != null && this.camposSalvos[6].equals("S"));
        chkAlarme.setSelected(this.camposSalvos[7] != null && this.camposSalvos[7].equals("S"));
        chkClimatizacao.setSelected(this.camposSalvos[8] != null && this.camposSalvos[8].equals("S"));
        chkIncendio.setSelected(this.camposSalvos[9] != null && this.camposSalvos[9].equals("S"));
        chkControleAcesso.setSelected(this.camposSalvos[10] != null && this.camposSalvos[10].equals("S"));
        chkProtecao.setSelected(this.camposSalvos[11] != null && this.camposSalvos[11].equals("S"));
        chkSupervisao.setSelected(this.camposSalvos[12] != null && this.camposSalvos[12].equals("S"));
        chkTelefonia.setSelected(this.camposSalvos[13] != null && this.camposSalvos[13].equals("S"));
        chkVentilacao.setSelected(this.camposSalvos[14] != null && this.camposSalvos[14].equals("S"));
        // Slot 15 is the conservação group box; slots 16 to 25 are its detail boxes inside
        // panelConservacao.
        chkConservacao.setSelected(this.camposSalvos[15] != null && this.camposSalvos[15].equals("S"));
        chkCsAdutora.setSelected(this.camposSalvos[16] != null && this.camposSalvos[16].equals("S"));
        chkCsBarragens.setSelected(this.camposSalvos[17] != null && this.camposSalvos[17].equals("S"));
        chkCsEdificacoes.setSelected(this.camposSalvos[18] != null && this.camposSalvos[18].equals("S"));
        chkCsObras.setSelected(this.camposSalvos[19] != null && this.camposSalvos[19].equals("S"));
        chkCsPontes.setSelected(this.camposSalvos[20] != null && this.camposSalvos[20].equals("S"));
        chkCsRodovias.setSelected(this.camposSalvos[21] != null && this.camposSalvos[21].equals("S"));
        chkCsResiduos.setSelected(this.camposSalvos[22] != null && this.camposSalvos[22].equals("S"));
        chkCsTrilhos.setSelected(this.camposSalvos[23] != null && this.camposSalvos[23].equals("S"));
        chkCsTuneis.setSelected(this.camposSalvos[24] != null && this.camposSalvos[24].equals("S"));
        chkCsVias.setSelected(this.camposSalvos[25] != null && this.camposSalvos[25].equals("S"));
        // Slot 26 is the construção group box; slots 27 to 36 are its detail boxes inside
        // panelConstrucao.
        chkConstrucao.setSelected(this.camposSalvos[26] != null && this.camposSalvos[26].equals("S"));
        chkCtAdutora.setSelected(this.camposSalvos[27] != null && this.camposSalvos[27].equals("S"));
        chkCtBarragens.setSelected(this.camposSalvos[28] != null && this.camposSalvos[28].equals("S"));
        chkCtEdificacoes.setSelected(this.camposSalvos[29] != null && this.camposSalvos[29].equals("S"));
        chkCtObras.setSelected(this.camposSalvos[30] != null && this.camposSalvos[30].equals("S"));
        chkCtPontes.setSelected(this.camposSalvos[31] != null && this.camposSalvos[31].equals("S"));
        chkCtRodovias.setSelected(this.camposSalvos[32] != null && this.camposSalvos[32].equals("S"));
        chkCtResiduos.setSelected(this.camposSalvos[33] != null && this.camposSalvos[33].equals("S"));
        chkCtTrilhos.setSelected(this.camposSalvos[34] != null && this.camposSalvos[34].equals("S"));
        chkCtTuneis.setSelected(this.camposSalvos[35] != null && this.camposSalvos[35].equals("S"));
        chkCtVias.setSelected(this.camposSalvos[36] != null && this.camposSalvos[36].equals("S"));
        // Slots 37 to 45 are the stand-alone boxes placed directly on pnlCorpo, below the three
        // detail panels.
        chkProjetoBasico.setSelected(this.camposSalvos[37] != null && this.camposSalvos[37].equals("S"));
        chkEnsaios.setSelected(this.camposSalvos[38] != null && this.camposSalvos[38].equals("S"));
        chkEstudos.setSelected(this.camposSalvos[39] != null && this.camposSalvos[39].equals("S"));
        chkAerofotogrametrico.setSelected(this.camposSalvos[40] != null && this.camposSalvos[40].equals("S"));
        chkEstudosViabilidade.setSelected(this.camposSalvos[41] != null && this.camposSalvos[41].equals("S"));
        chkTopografico.setSelected(this.camposSalvos[42] != null && this.camposSalvos[42].equals("S"));
        chkOutros.setSelected(this.camposSalvos[43] != null && this.camposSalvos[43].equals("S"));
        chkPericia.setSelected(this.camposSalvos[44] != null && this.camposSalvos[44].equals("S"));
        chkSondagem.setSelected(this.camposSalvos[45] != null && this.camposSalvos[45].equals("S"));
        // Slots 46 to 48 are copied as text, not compared against "S", so whatever string the
        // caller saved appears in the fields.
        txtLocalObra.setText(this.camposSalvos[46]);
        // Longitude comes before latitude in the array (47 then 48), the reverse of the on-screen
        // order, and btnOkActionPerformed writes them back in this same order.
        txtLongitude.setText(this.camposSalvos[47]);
        txtLatitude.setText(this.camposSalvos[48]);
        
    }
    
    /**
     * Verifica se a obra é válida de acordo com o tipo de cadastro
     * 
     * @return Retorna true se válido, caso contrario false
     */
    private boolean isFormularioValido(boolean isRcms) {                             
        // Both coordinates are passed through Util.desmascarar with "." and trimmed before their
        // length is measured, the same way btnOkActionPerformed prepares them for output.
        String longitude = Util.desmascarar(".", txtLongitude.getText()).trim();
        String latitude = Util.desmascarar(".", txtLatitude.getText()).trim();
        
        // Coordinates are optional, but a partly typed one is refused: a length from 1 to 8 fails,
        // while 0 and 9 or more pass. Latitude is tested first, so with both partial the user sees
        // only the latitude message and the method returns false before longitude is examined.
        if (latitude.length() < 9 && latitude.length() > 0) {
            Util.mensagemAlerta("Número de dígitos da latitude inválido");
            return false;
        } else if (longitude.length() < 9 && longitude.length() > 0){
            Util.mensagemAlerta("Número de dígitos da longitude inválido");
            return false;
        }
        
        // Needs both isRcms and obraEng; the one call, in btnOkActionPerformed, passes false, so
        // this and the next check are skipped there. The test reads the raw field texts, not the
        // unmasked strings used above.
        if (isRcms && this.obraEng && (txtLocalObra.getText().trim().isEmpty() || txtLatitude.getText().trim().isEmpty() || txtLongitude.getText().trim().isEmpty())) {
            Util.mensagemAlerta("Informe os dados da localização da obra");
            return false;
        }
        
        // The selection rule has two parts: at least one box directly on pnlCorpo is selected, and
        // each selected group box has at least one selected detail box in its panel.
        if (isRcms && this.obraEng && (!checkBoxesValidos() || !subCheckBoxesValidos())) {
            Util.mensagemAlerta("Por favor, marque ao menos uma opção (Lote / Item)");
            return false;
        }
        
        // Reached when no check failed; with isRcms false this means both coordinates are either
        // empty or at least nine characters long.
        return true;
    }
    
    /**
     * Verifica se existe algum check-box main selecionado ou nao
     * 
     * @return Retorna true se algum checkbox estiver selecionado
     */
    private boolean checkBoxesValidos() {
        // Only direct children of pnlCorpo are scanned, meaning the main and stand-alone
        // checkboxes plus the panels and separator placed by its layout; detail boxes nested in
        // the three panels are never reached here.
        for(Object obj : pnlCorpo.getComponents()) {
            
            // Checks selection by reflection instead of instanceof, so any child class that
            // exposes a public no-argument isSelected takes part.
            Class cls = obj.getClass();
            
            try {
                // Children with no public isSelected, such as the JPanels and the JSeparator,
                // throw NoSuchMethodException here and fall into the catch block, which logs and
                // moves on to the next child.
                Method mtd = cls.getMethod("isSelected");
                
                // invoke returns a boxed Boolean; equals(true) autoboxes the literal, so the test
                // passes only for Boolean.TRUE, and the first selected child ends the scan.
                if (mtd.invoke(obj).equals(true)) {
                    return true;
                }
            } catch (Exception ex) {
                // A failure on one child is logged and the loop continues, so a single component
                // without isSelected cannot make the whole check fail.
                System.out.println("Erro ao verificar check-boxes selecionados");
                ex.printStackTrace();
            }
        }
        
        // Reached when no direct child reported itself selected, including when pnlCorpo has no
        // children.
        return false;
    }
    
    /**
     * Verifica se os sub-checkbox de alguns check-boxes main sao validos
     * de acordo com a GUI
     * 
     * @return Retorna true se cada painel marcado tiver ao menos um sub-checkbox selecionado
     */
    private boolean subCheckBoxesValidos() {
        // Collects only the panels whose group box is selected; a cleared group box means its
        // details are not required.
        List<JPanel> panels = new ArrayList<>();
        
        // Tested from the selection state, not from panel visibility, so a selected group still
        // counts even if its panel were hidden.
        if (chkConserto.isSelected()) {
            panels.add(panelConserto);
        }
        
        if (chkConservacao.isSelected()) {
            panels.add(panelConservacao);
        }
        
        if (chkConstrucao.isSelected()) {
            panels.add(panelConstrucao);
        }
        
        // Every collected panel must pass; the first panel with no selected child makes the whole
        // method return false.
        for(JPanel panel : panels) {
            boolean isValido = false;
            
            // Scans all children of the panel without stopping at the first selected one; a later
            // exception cannot undo an earlier true, because isValido is only ever set to true.
            for(Object obj : panel.getComponents()) {
            
                Class cls = obj.getClass();

                try {
                    Method mtd = cls.getMethod("isSelected");

                    if (mtd.invoke(obj).equals(true)) {
                        isValido = true;
                    }
                } catch (Exception ex) {
                    System.out.println("Erro ao verificar check-boxes selecionados");
                    ex.printStackTrace();
                }
            }
            
            // For example, with chkConserto and chkConstrucao selected and only chkCtPontes
            // ticked, panelConserto fails here and false is returned without looking at
            // panelConstrucao.
            if (!isValido) {
                return false;
            }
        }
        
        // Also returned when none of the three group boxes is selected, since the panel list is
        // then empty and the loop body never runs.
        return true;
    }

    /**
     * Runs the same action as btnOk, whose label reads "F5 - Ok", so both paths share one
     * validation and output routine.
     */
    protected void eventoF5() {
        // null stands in for the event because btnOkActionPerformed never reads its argument.
        btnOkActionPerformed(null);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Every widget is created before any is configured, because the layout blocks further down
        // refer to components declared both earlier and later.
        jPanel1 = new JPanel();
        pnlCentro = new JPanel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        chkProjetoBasico = new JCheckBox();
        chkEnsaios = new JCheckBox();
        chkEstudos = new JCheckBox();
        chkEstudosViabilidade = new JCheckBox();
        chkSondagem = new JCheckBox();
        chkPericia = new JCheckBox();
        chkOutros = new JCheckBox();
        chkTopografico = new JCheckBox();
        chkAerofotogrametrico = new JCheckBox();
        panelConstrucao = new JPanel();
        chkCtAdutora = new JCheckBox();
        chkCtBarragens = new JCheckBox();
        chkCtEdificacoes = new JCheckBox();
        chkCtObras = new JCheckBox();
        chkCtPontes = new JCheckBox();
        chkCtRodovias = new JCheckBox();
        chkCtResiduos = new JCheckBox();
        chkCtTuneis = new JCheckBox();
        chkCtTrilhos = new JCheckBox();
        chkCtVias = new JCheckBox();
        chkConstrucao = new JCheckBox();
        panelConservacao = new JPanel();
        chkCsAdutora = new JCheckBox();
        chkCsBarragens = new JCheckBox();
        chkCsEdificacoes = new JCheckBox();
        chkCsObras = new JCheckBox();
        chkCsPontes = new JCheckBox();
        chkCsRodovias = new JCheckBox();
        chkCsResiduos = new JCheckBox();
        chkCsTuneis = new JCheckBox();
        chkCsTrilhos = new JCheckBox();
        chkCsVias = new JCheckBox();
        chkConservacao = new JCheckBox();
        panelConserto = new JPanel();
        chkElevadores = new JCheckBox();
        chkInstalacaoEletrica = new JCheckBox();
        chkPaisagismo = new JCheckBox();
        chkSinalizacao = new JCheckBox();
        chkAlarme = new JCheckBox();
        chkClimatizacao = new JCheckBox();
        chkIncendio = new JCheckBox();
        chkVentilacao = new JCheckBox();
        chkProtecao = new JCheckBox();
        chkControleAcesso = new JCheckBox();
        chkTelefonia = new JCheckBox();
        chkSupervisao = new JCheckBox();
        chkConserto = new JCheckBox();
        chkAuditoria = new JCheckBox();
        chkAssessoria = new JCheckBox();
        pnlBaixo = new JPanel();
        btnOk = new JButton();
        jSeparator3 = new JSeparator();
        jPanel45 = new JPanel();
        jLabel112 = new JLabel();
        jLabel113 = new JLabel();
        jLabel116 = new JLabel();
        txtLocalObra = new JTextField();
        txtLatitude = new EddyFormattedTextField();
        txtLongitude = new EddyFormattedTextField();
        jPanel2 = new JPanel();
        lblTexto = new JLabel();

        // Closing the window this way disposes it without running btnOkActionPerformed, so the
        // callback receives nothing and no validation takes place.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cadastro de OF");
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jPanel1.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });
        jPanel1.setLayout(new BorderLayout());

        // White backgrounds on the content panels and checkboxes, against the near-white pnlCorpo
        // (250, 250, 250) and the grey footer (237, 237, 237).
        pnlCentro.setBackground(new Color(255, 255, 255));
        pnlCentro.setLayout(new BorderLayout());

        pnlCorpo.setBackground(new Color(250, 250, 250));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        chkProjetoBasico.setBackground(new Color(255, 255, 255));
        // Style 1 is Font.BOLD at size 11; every checkbox in the form uses this same font.
        chkProjetoBasico.setFont(new Font("Dialog", 1, 11));
        chkProjetoBasico.setText("Elaboração de Projeto Básico ou Projeto Executivo");
        chkProjetoBasico.setName("");  

        chkEnsaios.setBackground(new Color(255, 255, 255));
        chkEnsaios.setFont(new Font("Dialog", 1, 11));
        chkEnsaios.setText("Ensaios tecnológicos");
        chkEnsaios.setName("");  

        chkEstudos.setBackground(new Color(255, 255, 255));
        chkEstudos.setFont(new Font("Dialog", 1, 11));
        chkEstudos.setText("Estudos de Impacto Ambiental");
        chkEstudos.setName("");  

        chkEstudosViabilidade.setBackground(new Color(255, 255, 255));
        chkEstudosViabilidade.setFont(new Font("Dialog", 1, 11));
        chkEstudosViabilidade.setText("Estudos de Viabilidade Tecnica e Economica");
        chkEstudosViabilidade.setName("");  

        chkSondagem.setBackground(new Color(255, 255, 255));
        chkSondagem.setFont(new Font("Dialog", 1, 11));
        chkSondagem.setText("Sondagens ou outros procedimentos de investigação geotécnica");
        chkSondagem.setName("");  
        // Sondagem is the only stand-alone box with a listener; it delegates to
        // chkSondagemActionPerformed.
        chkSondagem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkSondagemActionPerformed(evt);
            }
        });

        chkPericia.setBackground(new Color(255, 255, 255));
        chkPericia.setFont(new Font("Dialog", 1, 11));
        chkPericia.setText("Perícias e avaliações");
        chkPericia.setName("");  

        chkOutros.setBackground(new Color(255, 255, 255));
        chkOutros.setFont(new Font("Dialog", 1, 11));
        chkOutros.setText("Outros");
        chkOutros.setName("");  

        chkTopografico.setBackground(new Color(255, 255, 255));
        chkTopografico.setFont(new Font("Dialog", 1, 11));
        chkTopografico.setText("Levantamentos topográficos, batimétricos e geodésicos");
        chkTopografico.setName("");  

        chkAerofotogrametrico.setBackground(new Color(255, 255, 255));
        chkAerofotogrametrico.setFont(new Font("Dialog", 1, 11));
        chkAerofotogrametrico.setText("Levantamento aerofotogramétrico");
        chkAerofotogrametrico.setName("");  

        panelConstrucao.setBackground(new Color(255, 255, 255));
        // Titled border with an empty title, so the panel shows a plain frame around the
        // construção detail boxes.
        panelConstrucao.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        chkCtAdutora.setBackground(new Color(255, 255, 255));
        chkCtAdutora.setFont(new Font("Dialog", 1, 11));
        chkCtAdutora.setText("Adutoras, estações de tratamento e redes de distribuição de água");
        chkCtAdutora.setName("");  

        chkCtBarragens.setBackground(new Color(255, 255, 255));
        chkCtBarragens.setFont(new Font("Dialog", 1, 11));
        chkCtBarragens.setText("Barragens");
        chkCtBarragens.setName("");  

        chkCtEdificacoes.setBackground(new Color(255, 255, 255));
        chkCtEdificacoes.setFont(new Font("Dialog", 1, 11));
        chkCtEdificacoes.setText("Edificações");
        chkCtEdificacoes.setName("");  

        chkCtObras.setBackground(new Color(255, 255, 255));
        chkCtObras.setFont(new Font("Dialog", 1, 11));
        chkCtObras.setText("Obras de saneamento, drenagem e irrigação");
        chkCtObras.setName("");  

        chkCtPontes.setBackground(new Color(255, 255, 255));
        chkCtPontes.setFont(new Font("Dialog", 1, 11));
        chkCtPontes.setText("Pontes e viadutos");
        chkCtPontes.setName("");  

        chkCtRodovias.setBackground(new Color(255, 255, 255));
        chkCtRodovias.setFont(new Font("Dialog", 1, 11));
        chkCtRodovias.setText("Rodovias");
        chkCtRodovias.setName("");  

        chkCtResiduos.setBackground(new Color(255, 255, 255));
        chkCtResiduos.setFont(new Font("Dialog", 1, 11));
        chkCtResiduos.setText("Sistemas de tratamento de resíduos sólidos, incluindo aterros sanitários e usinas de compostagem");
        chkCtResiduos.setName("");  

        chkCtTuneis.setBackground(new Color(255, 255, 255));
        chkCtTuneis.setFont(new Font("Dialog", 1, 11));
        chkCtTuneis.setText("Túneis");
        chkCtTuneis.setName("");  

        chkCtTrilhos.setBackground(new Color(255, 255, 255));
        chkCtTrilhos.setFont(new Font("Dialog", 1, 11));
        chkCtTrilhos.setText("Trilhos e Veículos sobre Trilhos");
        chkCtTrilhos.setName("");  

        chkCtVias.setBackground(new Color(255, 255, 255));
        chkCtVias.setFont(new Font("Dialog", 1, 11));
        chkCtVias.setText("Vias públicas");
        chkCtVias.setName("");  

        // The ten construção detail boxes are laid out in two columns of five: barragens,
        // edificações, obras, pontes and adutora on the left, and resíduos, rodovias, trilhos,
        // túneis and vias on the right.
        GroupLayout panelConstrucaoLayout = new GroupLayout(panelConstrucao);
        panelConstrucao.setLayout(panelConstrucaoLayout);
        // 16-pixel indent, a gap of at least 49 pixels that may stretch between the columns, and a
        // fixed 45-pixel right margin. Túneis and vias are given fixed widths of 295 and 113
        // pixels.
        panelConstrucaoLayout.setHorizontalGroup(
            panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConstrucaoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCtBarragens)
                    .add(chkCtEdificacoes)
                    .add(chkCtObras)
                    .add(chkCtPontes)
                    .add(chkCtAdutora))
                .addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE)
                .add(panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCtResiduos)
                    .add(chkCtRodovias)
                    .add(chkCtTrilhos)
                    .add(chkCtTuneis, GroupLayout.PREFERRED_SIZE, 295, GroupLayout.PREFERRED_SIZE)
                    .add(chkCtVias, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                .add(45, 45, 45))
        );
        // Two independent vertical sequences run side by side, each box 13 pixels tall with
        // unrelated spacing between boxes, so the two columns align only at the top.
        panelConstrucaoLayout.setVerticalGroup(
            panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConstrucaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelConstrucaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelConstrucaoLayout.createSequentialGroup()
                        .add(chkCtRodovias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtResiduos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtTrilhos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtTuneis, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtVias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                    .add(panelConstrucaoLayout.createSequentialGroup()
                        .add(chkCtAdutora, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtBarragens, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtEdificacoes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtObras, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCtPontes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        chkConstrucao.setBackground(new Color(255, 255, 255));
        chkConstrucao.setFont(new Font("Dialog", 1, 11));
        chkConstrucao.setText("Construção, reforma ou ampliação de:");
        chkConstrucao.setName("");  
        // Clicking the box immediately shows or hides panelConstrucao; the panel state is not
        // re-evaluated anywhere else after construction.
        chkConstrucao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkConstrucaoActionPerformed(evt);
            }
        });

        panelConservacao.setBackground(new Color(255, 255, 255));
        panelConservacao.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        chkCsAdutora.setBackground(new Color(255, 255, 255));
        chkCsAdutora.setFont(new Font("Dialog", 1, 11));
        chkCsAdutora.setText("Adutoras, estações de tratamento e redes de distribuição de água");
        chkCsAdutora.setName("");  

        chkCsBarragens.setBackground(new Color(255, 255, 255));
        chkCsBarragens.setFont(new Font("Dialog", 1, 11));
        chkCsBarragens.setText("Barragens");
        chkCsBarragens.setName("");  

        chkCsEdificacoes.setBackground(new Color(255, 255, 255));
        chkCsEdificacoes.setFont(new Font("Dialog", 1, 11));
        chkCsEdificacoes.setText("Edificações");
        chkCsEdificacoes.setName("");  

        chkCsObras.setBackground(new Color(255, 255, 255));
        chkCsObras.setFont(new Font("Dialog", 1, 11));
        chkCsObras.setText("Obras de saneamento, drenagem e irrigação");
        chkCsObras.setName("");  

        chkCsPontes.setBackground(new Color(255, 255, 255));
        chkCsPontes.setFont(new Font("Dialog", 1, 11));
        chkCsPontes.setText("Pontes e viadutos");
        chkCsPontes.setName("");  

        chkCsRodovias.setBackground(new Color(255, 255, 255));
        chkCsRodovias.setFont(new Font("Dialog", 1, 11));
        chkCsRodovias.setText("Rodovias");
        chkCsRodovias.setName("");  

        chkCsResiduos.setBackground(new Color(255, 255, 255));
        chkCsResiduos.setFont(new Font("Dialog", 1, 11));
        chkCsResiduos.setText("Sistemas de tratamento de resíduos sólidos, incluindo aterros sanitários e usinas de compostagem");
        chkCsResiduos.setName("");  

        chkCsTuneis.setBackground(new Color(255, 255, 255));
        chkCsTuneis.setFont(new Font("Dialog", 1, 11));
        chkCsTuneis.setText("Túneis");
        chkCsTuneis.setName("");  

        chkCsTrilhos.setBackground(new Color(255, 255, 255));
        chkCsTrilhos.setFont(new Font("Dialog", 1, 11));
        chkCsTrilhos.setText("Trilhos e Veículos sobre Trilhos");
        chkCsTrilhos.setName("");  

        chkCsVias.setBackground(new Color(255, 255, 255));
        chkCsVias.setFont(new Font("Dialog", 1, 11));
        chkCsVias.setText("Vias públicas");
        chkCsVias.setName("");  

        GroupLayout panelConservacaoLayout = new GroupLayout(panelConservacao);
        panelConservacao.setLayout(panelConservacaoLayout);
        // Same two-column scheme as panelConstrucao, but the column gap uses the default size and
        // the right margin is 44 pixels instead of 45.
        panelConservacaoLayout.setHorizontalGroup(
            panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConservacaoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCsBarragens)
                    .add(chkCsEdificacoes)
                    .add(chkCsObras)
                    .add(chkCsPontes)
                    .add(chkCsAdutora))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkCsResiduos)
                    .add(chkCsRodovias)
                    .add(chkCsTrilhos)
                    .add(chkCsTuneis, GroupLayout.PREFERRED_SIZE, 295, GroupLayout.PREFERRED_SIZE)
                    .add(chkCsVias, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE))
                .add(44, 44, 44))
        );
        panelConservacaoLayout.setVerticalGroup(
            panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConservacaoLayout.createSequentialGroup()
                .addContainerGap()
                .add(panelConservacaoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelConservacaoLayout.createSequentialGroup()
                        .add(chkCsRodovias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsResiduos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsTrilhos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsTuneis, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsVias, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                    .add(panelConservacaoLayout.createSequentialGroup()
                        .add(chkCsAdutora, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsBarragens, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsEdificacoes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsObras, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkCsPontes, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        chkConservacao.setBackground(new Color(255, 255, 255));
        chkConservacao.setFont(new Font("Dialog", 1, 11));
        chkConservacao.setText("Conservação, reparação ou manutenção de:");
        chkConservacao.setName("");  
        chkConservacao.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkConservacaoActionPerformed(evt);
            }
        });

        panelConserto.setBackground(new Color(255, 255, 255));
        panelConserto.setBorder(BorderFactory.createTitledBorder(null, "", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        chkElevadores.setBackground(new Color(255, 255, 255));
        chkElevadores.setFont(new Font("Dialog", 1, 11));
        chkElevadores.setText("Elevadores e escadas rolantes.");
        chkElevadores.setName("");  

        chkInstalacaoEletrica.setBackground(new Color(255, 255, 255));
        chkInstalacaoEletrica.setFont(new Font("Dialog", 1, 11));
        // HTML text with a line break makes this box wrap onto two lines, which is why the
        // vertical layout below gives it 28 pixels instead of 13.
        chkInstalacaoEletrica.setText("<html>Instalações elétricas, de iluminação, hidrossanitárias, de águas pluviais, <br/>de sonorização ambiente, de comunicação e dados</html>");
        chkInstalacaoEletrica.setName("");  

        chkPaisagismo.setBackground(new Color(255, 255, 255));
        chkPaisagismo.setFont(new Font("Dialog", 1, 11));
        chkPaisagismo.setText("Paisagismo");
        chkPaisagismo.setName("");  

        chkSinalizacao.setBackground(new Color(255, 255, 255));
        chkSinalizacao.setFont(new Font("Dialog", 1, 11));
        chkSinalizacao.setText("Sinalização horizontal e vertical de vias públicas ou rodovias");
        chkSinalizacao.setName("");  

        chkAlarme.setBackground(new Color(255, 255, 255));
        chkAlarme.setFont(new Font("Dialog", 1, 11));
        chkAlarme.setText("Sistema de alarmes em edificações");
        chkAlarme.setName("");  

        chkClimatizacao.setBackground(new Color(255, 255, 255));
        chkClimatizacao.setFont(new Font("Dialog", 1, 11));
        chkClimatizacao.setText("Sistemas de climatização e ar condicionado");
        chkClimatizacao.setName("");  

        chkIncendio.setBackground(new Color(255, 255, 255));
        chkIncendio.setFont(new Font("Dialog", 1, 11));
        chkIncendio.setText("Sistemas de combate a incêndio");
        chkIncendio.setName("");  

        chkVentilacao.setBackground(new Color(255, 255, 255));
        chkVentilacao.setFont(new Font("Dialog", 1, 11));
        chkVentilacao.setText("Sistema de ventilação e exaustão");
        chkVentilacao.setName("");  

        chkProtecao.setBackground(new Color(255, 255, 255));
        chkProtecao.setFont(new Font("Dialog", 1, 11));
        chkProtecao.setText("Sistemas de proteção contra descargas atmosféricas");
        chkProtecao.setName("");  

        chkControleAcesso.setBackground(new Color(255, 255, 255));
        chkControleAcesso.setFont(new Font("Dialog", 1, 11));
        chkControleAcesso.setText("Sistemas de controle de acesso ou circuito fechado de televisão");
        chkControleAcesso.setName("");  

        chkTelefonia.setBackground(new Color(255, 255, 255));
        chkTelefonia.setFont(new Font("Dialog", 1, 11));
        chkTelefonia.setText("Sistemas de telefonia e comunicação de dados");
        chkTelefonia.setName("");  

        chkSupervisao.setBackground(new Color(255, 255, 255));
        chkSupervisao.setFont(new Font("Dialog", 1, 11));
        chkSupervisao.setText("Sistemas de supervisão e automação predial");
        chkSupervisao.setName("");  

        GroupLayout panelConsertoLayout = new GroupLayout(panelConserto);
        panelConserto.setLayout(panelConsertoLayout);
        // Climatização sits in the outer parallel group, so it spans the full width under both
        // columns instead of belonging to either one.
        panelConsertoLayout.setHorizontalGroup(
            panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(panelConsertoLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(chkClimatizacao)
                    .add(panelConsertoLayout.createSequentialGroup()
                        .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkInstalacaoEletrica, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(chkPaisagismo)
                            .add(chkSinalizacao)
                            .add(chkAlarme)
                            .add(chkElevadores))
                        .add(18, 18, 18)
                        .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(chkIncendio)
                            .add(chkVentilacao)
                            .add(chkControleAcesso)
                            .add(chkSupervisao)
                            .add(chkProtecao)
                            .add(chkTelefonia))))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Anchored to the trailing edge with a stretchable top gap, so spare height goes above the
        // boxes; climatização follows both columns and an 88-pixel bottom gap closes the panel.
        panelConsertoLayout.setVerticalGroup(
            panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, panelConsertoLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(panelConsertoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(panelConsertoLayout.createSequentialGroup()
                        .add(chkElevadores, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkInstalacaoEletrica, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkPaisagismo, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkSinalizacao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkAlarme, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                    .add(panelConsertoLayout.createSequentialGroup()
                        .add(chkIncendio, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkControleAcesso, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkProtecao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkSupervisao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkTelefonia, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(chkVentilacao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(chkClimatizacao, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                .add(88, 88, 88))
        );

        chkConserto.setBackground(new Color(255, 255, 255));
        chkConserto.setFont(new Font("Dialog", 1, 11));
        chkConserto.setText("Conserto, instalação ou manutenção em:");
        chkConserto.setName("");  
        // Toggles panelConserto on each click, using the same rule the constructor applies once
        // after loading.
        chkConserto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                chkConsertoActionPerformed(evt);
            }
        });

        chkAuditoria.setBackground(new Color(255, 255, 255));
        chkAuditoria.setFont(new Font("Dialog", 1, 11));
        chkAuditoria.setText("Auditoria de Obras e Serviços de Engenharia");
        chkAuditoria.setName("");  

        chkAssessoria.setBackground(new Color(255, 255, 255));
        chkAssessoria.setFont(new Font("Dialog", 1, 11));
        chkAssessoria.setText("Assessorias ou consultorias técnicas");
        chkAssessoria.setName("");  

        pnlBaixo.setBackground(new Color(237, 237, 237));

        btnOk.setBackground(new Color(250, 250, 250));
        btnOk.setFont(new Font("Dialog", 0, 11));
        // The icon is loaded from the classpath; if /img/action_check.png is absent, getResource
        // returns null and the ImageIcon constructor throws, aborting construction of the dialog.
        btnOk.setIcon(new ImageIcon(getClass().getResource("/img/action_check.png")));
        // Alt+O also triggers the button, in addition to the F5 path through eventoF5.
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        // Click and F5 both lead to btnOkActionPerformed.
        btnOk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        // A container gap of at least 1001 pixels on the left pushes the 95-pixel OK button to the
        // right edge, with the separator spanning the full width above it.
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(1001, Short.MAX_VALUE)
                .add(btnOk, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 11, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk)
                .addContainerGap())
        );

        jPanel45.setBackground(new Color(255, 255, 255));
        // Frame titled "Localização da obra" that holds the location text and both coordinate
        // fields on one row.
        jPanel45.setBorder(BorderFactory.createTitledBorder(null, "Localização da obra", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        jLabel112.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel112.setText("Latitude:");

        jLabel113.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel113.setText("Longitude:");

        jLabel116.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel116.setText("Local da obra:");

        txtLocalObra.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtLocalObra.setName("PRAZO_ENTREGA");
        txtLocalObra.setPreferredSize(new Dimension(128, 21));

        GroupLayout jPanel45Layout = new GroupLayout(jPanel45);
        jPanel45.setLayout(jPanel45Layout);
        // The location field stretches to absorb width, latitude and longitude are fixed at 140
        // and 141 pixels, and a fixed 284-pixel gap follows the longitude field.
        jPanel45Layout.setHorizontalGroup(
            jPanel45Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel45Layout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel116)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLocalObra, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jLabel112)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLatitude, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jLabel113)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtLongitude, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .add(284, 284, 284))
        );
        jPanel45Layout.setVerticalGroup(
            jPanel45Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel45Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel45Layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(txtLongitude, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel45Layout.createSequentialGroup()
                        .add(txtLatitude, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(1, 1, 1))
                    .add(jPanel45Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(jPanel45Layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel112)
                            .add(jLabel113)
                            .add(txtLocalObra, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .add(jLabel116))))
                .addContainerGap())
        );

        // Components added through this layout become direct children of pnlCorpo, which is
        // exactly the set checkBoxesValidos scans by reflection.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The non-resizable parallel group (false) sizes the three detail panels and the group
        // boxes to a shared width, the widest member.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel45, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                        .add(panelConservacao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(panelConserto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(panelConstrucao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(chkAssessoria)
                        .add(chkAuditoria)
                        .add(chkConstrucao)
                        .add(chkConservacao)
                        .add(chkConserto, GroupLayout.PREFERRED_SIZE, 251, GroupLayout.PREFERRED_SIZE)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                .add(chkEnsaios)
                                .add(chkEstudos)
                                .add(chkProjetoBasico)
                                .add(chkAerofotogrametrico)
                                .add(chkEstudosViabilidade))
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                .add(chkTopografico)
                                .add(chkPericia)
                                .add(chkSondagem)
                                .add(chkOutros))))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            )
        );
        // Two sequences share one parallel group and overlap: the first places the separator, then
        // a gap of at least 557 pixels, then the location frame and the footer; the second stacks
        // the checkboxes from the top. The 557-pixel gap leaves the checkbox stack room above the
        // location frame.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 557, Short.MAX_VALUE)
                .add(jPanel45, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                .add(pnlCorpoLayout.createSequentialGroup()
                    .addContainerGap()
                    .add(chkAssessoria, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(chkAuditoria, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(chkConserto)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(panelConserto, GroupLayout.PREFERRED_SIZE, 136, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(chkConservacao, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(panelConservacao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(LayoutStyle.RELATED)
                    .add(chkConstrucao, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                    .add(4, 4, 4)
                    .add(panelConstrucao, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(12, 12, 12)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(chkProjetoBasico, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(chkEnsaios, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(chkEstudos, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))
                        .add(pnlCorpoLayout.createSequentialGroup()
                            .add(chkTopografico, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(chkOutros, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(chkPericia, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(LayoutStyle.UNRELATED)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                                .add(chkSondagem, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                                .add(chkEstudosViabilidade, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE))))
                    .addPreferredGap(LayoutStyle.UNRELATED)
                    .add(chkAerofotogrametrico, GroupLayout.PREFERRED_SIZE, 13, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap(163, Short.MAX_VALUE))
            )
        );

        // Nesting is pnlCorpo inside pnlCentro inside jPanel1, each in BorderLayout.CENTER, so the
        // body takes all space not used by the header.
        pnlCentro.add(pnlCorpo, BorderLayout.CENTER);

        jPanel1.add(pnlCentro, BorderLayout.CENTER);

        jPanel2.setBackground(new Color(255, 255, 255));
        // Header strip with a preferred height of 65 pixels, 23 above the title label plus its
        // height plus at least 23 below.
        jPanel2.setPreferredSize(new Dimension(100, 65));

        lblTexto.setFont(new Font("Dialog", 1, 14));
        lblTexto.setText("Obras e Engenharia");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
              .addContainerGap(957, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(23, Short.MAX_VALUE))
        );

        // Header sits at the top of jPanel1, above the body added to CENTER.
        jPanel1.add(jPanel2, BorderLayout.NORTH);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        // Sizes the window from the preferred sizes computed by the layouts above, before the
        // constructor loads values and adjusts panel visibility.
        pack();
    }// </editor-fold>

    private void formComponentShown(ComponentEvent evt) {
        
    }

    private void jPanel1ComponentShown(ComponentEvent evt) {
        
    }

    private void formFocusGained(FocusEvent evt) {
        
    }

    private void formWindowClosed(WindowEvent evt) {
        
    }

    private void formWindowActivated(WindowEvent evt) {
        
    }

    private void chkSondagemActionPerformed(ActionEvent evt) {
        
    }

    private void chkConstrucaoActionPerformed(ActionEvent evt) {
        // Visibility follows the box state after the click: selecting shows the detail panel,
        // clearing hides it. Selections inside a hidden panel are kept and are still written by
        // btnOkActionPerformed.
        panelConstrucao.setVisible(chkAssessoria.isVisible() && chkConstrucao.isSelected());
    }

    private void chkConservacaoActionPerformed(ActionEvent evt) {
        // Same rule for the conservação detail panel.
        panelConservacao.setVisible(chkAssessoria.isVisible() && chkConservacao.isSelected());
    }

    private void chkConsertoActionPerformed(ActionEvent evt) {
        // Same rule for the conserto detail panel.
        panelConserto.setVisible(chkAssessoria.isVisible() && chkConserto.isSelected());
    }

    /**
     * Three outcomes: no callback closes the dialog directly; a failed validation returns and
     * leaves the dialog open for correction; otherwise the array is sent to the callback and the
     * dialog closes.
     */
    private void btnOkActionPerformed(ActionEvent evt) {
        // Validation and output live inside this branch, so a dialog built with a null callback
        // closes on OK without checking the coordinates.
        if (this.callback != null) {
            // false disables the location and selection requirements, leaving only the coordinate
            // length checks active.
            if (!isFormularioValido(false)) {
                return;
            }
                
            // 49 slots, the count marcarChecks reads, so the result can be fed straight back as
            // camposSalvos.
            String[] campos = new String[49];
            // Every flag is written as "S" or "N", never null, unlike the saved array, where
            // marcarChecks also tolerates null.
            String assessoria = (chkAssessoria.isSelected()) ? "S" : "N";
            String auditoria = (chkAuditoria.isSelected()) ? "S" : "N";
            String conserto = (chkConserto.isSelected()) ? "S" : "N";
            String elevadores = (chkElevadores.isSelected()) ? "S" : "N";
            String instalacao_eletrica = (chkInstalacaoEletrica.isSelected()) ? "S" : "N";
            String paisagismo = (chkPaisagismo.isSelected()) ? "S" : "N";
            String sinalizacao = (chkSinalizacao.isSelected()) ? "S" : "N";
            String alarme = (chkAlarme.isSelected()) ? "S" : "N";
            String climatizacao = (chkClimatizacao.isSelected()) ? "S" : "N";
            String incendio = (chkIncendio.isSelected()) ? "S" : "N";
            String controle_acesso = (chkControleAcesso.isSelected()) ? "S" : "N";
            String protecao = (chkProtecao.isSelected()) ? "S" : "N";
            String supervisao = (chkSupervisao.isSelected()) ? "S" : "N";
            String telefonia = (chkTelefonia.isSelected()) ? "S" : "N";
            String ventilacao = (chkVentilacao.isSelected()) ? "S" : "N";
            String conservacao = (chkConservacao.isSelected()) ? "S" : "N";
            String cs_adutora = (chkCsAdutora.isSelected()) ? "S" : "N";
            String cs_barragens = (chkCsBarragens.isSelected()) ? "S" : "N";
            String cs_edificacoes = (chkCsEdificacoes.isSelected()) ? "S" : "N";
            String cs_obras = (chkCsObras.isSelected()) ? "S" : "N";
            String cs_pontes = (chkCsPontes.isSelected()) ? "S" : "N";
            String cs_rodovias = (chkCsRodovias.isSelected()) ? "S" : "N";
            String cs_residuos = (chkCsResiduos.isSelected()) ? "S" : "N";
            String cs_trilhos = (chkCsTrilhos.isSelected()) ? "S" : "N";
            String cs_tuneis = (chkCsTuneis.isSelected()) ? "S" : "N";
            String cs_vias = (chkCsVias.isSelected()) ? "S" : "N";
            String construcao = (chkConstrucao.isSelected()) ? "S" : "N";
            String ct_adutora = (chkCtAdutora.isSelected()) ? "S" : "N";
            String ct_barragens = (chkCtBarragens.isSelected()) ? "S" : "N";
            String ct_edificacoes = (chkCtEdificacoes.isSelected()) ? "S" : "N";
            String ct_obras = (chkCtObras.isSelected()) ? "S" : "N";
            String ct_pontes = (chkCtPontes.isSelected()) ? "S" : "N";
            String ct_rodovias = (chkCtRodovias.isSelected()) ? "S" : "N";
            String ct_residuos = (chkCtResiduos.isSelected()) ? "S" : "N";
            String ct_trilhos = (chkCtTrilhos.isSelected()) ? "S" : "N";
            String ct_tuneis = (chkCtTuneis.isSelected()) ? "S" : "N";
            String ct_vias = (chkCtVias.isSelected()) ? "S" : "N";
            String projeto_basico = (chkProjetoBasico.isSelected()) ? "S" : "N";
            String ensaios = (chkEnsaios.isSelected()) ? "S" : "N";
            String estudos = (chkEstudos.isSelected()) ? "S" : "N";
            String aerofotogrametrico = (chkAerofotogrametrico.isSelected()) ? "S" : "N";
            String estudos_viabilidade = (chkEstudosViabilidade.isSelected()) ? "S" : "N";
            String topografico = (chkTopografico.isSelected()) ? "S" : "N";
            String outros = (chkOutros.isSelected()) ? "S" : "N";
            String pericia = (chkPericia.isSelected()) ? "S" : "N";
            String sondagem = (chkSondagem.isSelected()) ? "S" : "N";
            // The location text is passed on untrimmed, exactly as typed.
            String local_obra = txtLocalObra.getText();
            // The coordinates are prepared the same way isFormularioValido measured them, so a
            // value that passed validation is the one sent out.
            String longitude = Util.desmascarar(".", txtLongitude.getText()).trim();
            String latitude = Util.desmascarar(".", txtLatitude.getText()).trim();

            // Index assignment mirrors marcarChecks slot for slot; reordering either side without
            // the other would shift every flag to the wrong checkbox on the next load.
            campos[0] = assessoria;
            campos[1] = auditoria;
            campos[2] = conserto;
            campos[3] = elevadores;
            campos[4] = instalacao_eletrica;
            campos[5] = paisagismo;
            campos[6] = sinalizacao;
            campos[7] = alarme;
            campos[8] = climatizacao;
            campos[9] = incendio;
            campos[10] = controle_acesso;
            campos[11] = protecao;
            campos[12] = supervisao;
            campos[13] = telefonia;
            campos[14] = ventilacao;
            campos[15] = conservacao;
            campos[16] = cs_adutora;
            campos[17] = cs_barragens;
            campos[18] = cs_edificacoes;
            campos[19] = cs_obras;
            campos[20] = cs_pontes;
            campos[21] = cs_rodovias;
            campos[22] = cs_residuos;
            campos[23] = cs_trilhos;
            campos[24] = cs_tuneis;
            campos[25] = cs_vias;
            campos[26] = construcao;
            campos[27] = ct_adutora;
            campos[28] = ct_barragens;
            campos[29] = ct_edificacoes;
            campos[30] = ct_obras;
            campos[31] = ct_pontes;
            campos[32] = ct_rodovias;
            campos[33] = ct_residuos;
            campos[34] = ct_trilhos;
            campos[35] = ct_tuneis;
            campos[36] = ct_vias;
            campos[37] = projeto_basico;
            campos[38] = ensaios;
            campos[39] = estudos;
            campos[40] = aerofotogrametrico;
            campos[41] = estudos_viabilidade;
            campos[42] = topografico;
            campos[43] = outros;
            campos[44] = pericia;
            campos[45] = sondagem;
            campos[46] = local_obra;
            // Longitude in 47 and latitude in 48, matching the order marcarChecks reads them back.
            campos[47] = longitude;
            campos[48] = latitude;
            
            // Runs before fechar; if acao throws, fechar is not reached and the dialog stays open.
            this.callback.acao(campos);
        }
        
        // Also the only step taken when callback is null.
        fechar();
    }

    // Variables declaration - do not modify
    private JButton btnOk;
    private JCheckBox chkAerofotogrametrico;
    private JCheckBox chkAlarme;
    /**
     * Its visibility is part of the show/hide test for all three detail panels, alongside the
     * selection state of the matching group box.
     */
    private JCheckBox chkAssessoria;
    private JCheckBox chkAuditoria;
    private JCheckBox chkClimatizacao;
    /**
     * Group box for slot 2; when selected, subCheckBoxesValidos requires at least one selected box
     * in panelConserto.
     */
    private JCheckBox chkConserto;
    /**
     * Group box for slot 15; pairs with panelConservacao.
     */
    private JCheckBox chkConservacao;
    /**
     * Group box for slot 26; pairs with panelConstrucao.
     */
    private JCheckBox chkConstrucao;
    private JCheckBox chkControleAcesso;
    private JCheckBox chkCsAdutora;
    private JCheckBox chkCsBarragens;
    private JCheckBox chkCsEdificacoes;
    private JCheckBox chkCsObras;
    private JCheckBox chkCsPontes;
    private JCheckBox chkCsResiduos;
    private JCheckBox chkCsRodovias;
    private JCheckBox chkCsTrilhos;
    private JCheckBox chkCsTuneis;
    private JCheckBox chkCsVias;
    private JCheckBox chkCtAdutora;
    private JCheckBox chkCtBarragens;
    private JCheckBox chkCtEdificacoes;
    private JCheckBox chkCtObras;
    private JCheckBox chkCtPontes;
    private JCheckBox chkCtResiduos;
    private JCheckBox chkCtRodovias;
    private JCheckBox chkCtTrilhos;
    private JCheckBox chkCtTuneis;
    private JCheckBox chkCtVias;
    private JCheckBox chkElevadores;
    private JCheckBox chkEnsaios;
    private JCheckBox chkEstudos;
    private JCheckBox chkEstudosViabilidade;
    private JCheckBox chkIncendio;
    private JCheckBox chkInstalacaoEletrica;
    private JCheckBox chkOutros;
    private JCheckBox chkPaisagismo;
    private JCheckBox chkPericia;
    private JCheckBox chkProjetoBasico;
    private JCheckBox chkProtecao;
    private JCheckBox chkSinalizacao;
    private JCheckBox chkSondagem;
    private JCheckBox chkSupervisao;
    private JCheckBox chkTelefonia;
    private JCheckBox chkTopografico;
    private JCheckBox chkVentilacao;
    private JLabel jLabel112;
    private JLabel jLabel113;
    private JLabel jLabel116;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel45;
    private JSeparator jSeparator1;
    private JSeparator jSeparator3;
    private JLabel lblTexto;
    /**
     * Holds the detail boxes for slots 3 to 14 and is shown only while chkConserto is selected.
     */
    private JPanel panelConserto;
    private JPanel panelConservacao;
    private JPanel panelConstrucao;
    /**
     * Footer holding the OK button; unlike the other widgets it is protected rather than private.
     */
    protected JPanel pnlBaixo;
    private JPanel pnlCentro;
    /**
     * Body panel whose direct children are checked by reflection in checkBoxesValidos.
     */
    private JPanel pnlCorpo;
    /**
     * Masked with ##.####### in the constructor; its unmasked text must be empty or at least nine
     * characters long.
     */
    private EddyFormattedTextField txtLatitude;
    private JTextField txtLocalObra;
    /**
     * Same mask and length rule as txtLatitude; it is checked after latitude and written to slot
     * 47.
     */
    private EddyFormattedTextField txtLongitude;
    // End of variables declaration
}
