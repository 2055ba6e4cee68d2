/*
 * Collects filter choices for a contracts report in a modal dialog, turns the ticked filters into
 * one SQL text and hands it, with printable captions for each filter, to RptContratoRescisao or
 * RptContratoOpcao1. The five-argument constructor builds the form and stores the Acesso
 * connection and órgão id. Only then does it fill the modalidade, licitação, contratação,
 * aplicação and diretoria lists, because the fillers that query go through those stored fields.
 * ok() reads the widgets, checks each ticked filter, appends SQL fragments, picks the report class
 * from chkRescisao and disposes the dialog once the report is shown. The fornecedor and recurso
 * handlers share fornecedor_encontrado, ult_recurso and ult_recurso_str, so a lookup on one field
 * and a later focus loss on its partner work from the same result.
 */
package comum.licitacao;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyListModel;
import componente.EddyNumericField;
import componente.HotkeyDialog;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgLista;
import eddydata.sql.Valor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import relatorio.RptContratoOpcao1;
import relatorio.RptContratoRescisao;

/**
 * Extends HotkeyDialog. Filter state lives in the Swing widgets themselves, and ok() reads them
 * only when Imprimir, Visualizar or F6 is used. Between runs the dialog keeps nothing apart from
 * the fornecedor and recurso lookup fields.
 */
public class DlgContratoOpcao1 extends HotkeyDialog {

    /**
     * Only passes parent and modality to the superclass and does not run initComponents, so every
     * widget field is still null when it returns. The five-argument constructor chains here before
     * building the form.
     */
    public DlgContratoOpcao1(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
    }

    /**
     * Builds the form first, because habilitarCamposLicitacao and the fillers below touch widgets
     * that initComponents creates. The titulo argument replaces the header text IMPRIMIR.
     */
    public DlgContratoOpcao1(Acesso acesso, String titulo, String id_orgao, String nome_usuario, String empresa) {
        this((java.awt.Frame) null, true);
        initComponents();
        habilitarCamposLicitacao(false);
        // These four fields must be set before the fillers run: preencherLicitacao and
        // preencherDiretoria put id_orgao into their SQL, and every filler that queries goes
        // through acesso.
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.nome_usuario = nome_usuario;
        this.empresa = empresa;
        this.labTitulo.setText(titulo);
        preencherModalidade();
        preencherLicitacao("TODOS");
        preencherContratacao();
        preencherAplicacao();
        preencherDiretoria();
        // Runs after initComponents has called pack, so getSize returns the packed size that the
        // centring uses.
        centralizar_form();
        // Both diretoria inputs stay hidden until ckPadraoNovo or ckPadraoAntigo is ticked; each
        // of those handlers reveals one input and hides the other.
        cmbDiretoria.setVisible(false);
        txtDiretoria.setVisible(false);
    }

    /**
     * Fills the genre combo with fixed pairs. In ok(), getId of the chosen item is concatenated
     * into the C.ID_CONTRATACAO condition and getValor becomes the printed caption. The first pair
     * added to the empty combo becomes its selection, so getSelectedItem does not return null here
     * and ok() can cast it straight away.
     */
    private void preencherContratacao() {
        // The blank entry is listed first and is therefore the initial selection.
        txtContratacao.addItem(new CampoValor(" ", "-1"));
        txtContratacao.addItem(new CampoValor("CONTRATO DE GESTAO", "6"));
        txtContratacao.addItem(new CampoValor("CONSORCIOS", "10"));
        txtContratacao.addItem(new CampoValor("FORNECIMENTO DE MATERIAL", "1"));
        txtContratacao.addItem(new CampoValor("FORNECIMENTO DE SERVICOS", "2"));
        txtContratacao.addItem(new CampoValor("LOCACAO", "4"));
        txtContratacao.addItem(new CampoValor("PARCERIA PUBLICO PRIVADA", "8"));
        txtContratacao.addItem(new CampoValor("PERMISSAO/CONCESSAO", "11"));
        txtContratacao.addItem(new CampoValor("OBRAS", "3"));
        txtContratacao.addItem(new CampoValor("OPERACOES DE CREDITO", "9"));
        txtContratacao.addItem(new CampoValor("OUTROS", "99"));
        txtContratacao.addItem(new CampoValor("OUTROS - SEGUROS", "96"));
        txtContratacao.addItem(new CampoValor("OUTROS - EMPRÉSTIMOS", "98"));
        txtContratacao.addItem(new CampoValor("OUTROS - PARCELAMENTOS", "97"));
        txtContratacao.addItem(new CampoValor("SERVICOS DE UTILIDADE PUBLICA", "5"));
        txtContratacao.addItem(new CampoValor("TERMO DE PARCERIA", "7"));
    }

    /**
     * Loads the unit names of units whose TIPO_UNIDADE is 'U' within the current órgão. GROUP BY
     * on the name leaves one entry per name even when several units share it, and the inner join
     * keeps only units whose órgão row exists.
     */
    private void preencherDiretoria() {
        String sql = "SELECT U.NOME AS ADMINISTRATIVA\n"
                + " FROM CONTABIL_UNIDADE U\n"
                + " INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = U.ID_ORGAO\n"
                + " WHERE TIPO_UNIDADE = 'U'\n"
                + " AND U.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " GROUP BY U.NOME";

        Vector matriz = acesso.getMatrizPura(sql);
        // The null goes in first and, as the first element of an empty model, becomes the
        // selection; later additions leave it selected. ok() therefore sees getSelectedItem() ==
        // null until a real name is picked, and raises an alert.
        cmbDiretoria.addItem(null);
        for (int i = 0; i < matriz.size(); i++) {
            Object[] lin = (Object[]) matriz.get(i);
            // Util.extrairStr turns the raw column object into the stored String; ok() later casts
            // the selected item back to String for the report caption.
            cmbDiretoria.addItem((Util.extrairStr(lin[0])));
        }
    }

    private void preencherLicitacao(String exercicio) {
        String where_ex = "";
        if (exercicio != "TODOS") {
            where_ex = "AND ID_EXERCICIO = " + Integer.parseInt(exercicio);
        }
        String sql = "SELECT DISTINCT ID_LICITACAO FROM CONTABIL_EMPENHO WHERE TIPO_DESPESA = 'EMO' AND ID_ORGAO = "
                + Util.quotarStr(id_orgao) + "\n"
                + where_ex
                + "\nAND ID_LICITACAO IS NOT NULL AND ID_LICITACAO <> '' "
                + "\nAND ID_LICITACAO NOT IN ('0', '00', '000', '0000', '00000', '000000', '00000000')"
                + "\nORDER BY ID_LICITACAO";
        Vector qry = acesso.getMatrizPura(sql);
        // Old items are removed so a change of exercício does not mix two lists. The blank entry
        // at index 0 is what ok() treats as no licitação chosen (index <= 0).
        cmbLicitacao.removeAllItems();
        cmbLicitacao.addItem("");
        cmbLicitacao.setSelectedIndex(0);
        for (int i = 0; i < qry.size(); i++) {
            Object[] item = (Object[]) qry.get(i);
            // The single column of each row is cast to String, so getMatrizPura must return it as
            // a String.
            cmbLicitacao.addItem((String) item[0]);
        }
    }

    /**
     * Reads every modalidade and wraps each one in a Valor: the alias is the display text, made
     * from the id formatted with pattern "00", then " - ", then the name, and the valor is the
     * numeric id. ok() reads both back, the id for the SQL and the alias for the caption.
     */
    private void preencherModalidade() {
        String sql = "SELECT ID_MODALIDADE, NOME FROM LICITACAO_MODALIDADE";
        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            Valor v = new Valor();
            v.setAlias((Util.formatar("00", rs.getInt(1)) + " - " + rs.getString(2)));
            // The int id stored here is what ok() casts back with (int) and concatenates into
            // C.ID_MODALIDADE.
            v.setValor(rs.getInt(1));            
            txtModalidade.addItem(v);
        }
        // Adding the first item to an empty combo selects it, so the selection is cleared here.
        // ok() then reads the null selection as id 0 and refuses the modalidade filter until the
        // user picks one.
        txtModalidade.setSelectedIndex(-1);
    }

    /**
     * Fills the aplicação combo with fixed pairs; in ok(), getId of the chosen pair is compared
     * with the third character of FD.ID_APLICACAO. As with contratação, the first pair added
     * becomes the selection, so ok() can cast the selected item without a null check.
     */
    private void preencherAplicacao() {
        txtAplicacao.addItem(new CampoValor(" ", "-1"));
        txtAplicacao.addItem(new CampoValor("EDUCAÇÃO", "2"));
        txtAplicacao.addItem(new CampoValor("SAÚDE", "3"));        
    }

    /**
     * Centres the dialog from the screen size and the current dialog size. Example: a 1920x1080
     * screen and a 1000x700 dialog give x = (1920 - 1000) / 2 = 460 and y = (1080 - 700) / 2 =
     * 190. A dialog larger than the screen gets negative coordinates.
     */
    public void centralizar_form() {
        java.awt.Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Disposes the dialog. Cancelar, F5 and ok() (after the report is shown) all end here, which
     * is the same end state as the DISPOSE_ON_CLOSE set for the window's close button.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Shows or hides, and enables or disables, the empenhado, liquidado, pago and aditivo
     * sub-filters that only matter under Por Licitação. Values typed into them survive a hide;
     * ok() reads their check boxes only while chkLicitacao is ticked. cmbLicitacao and
     * cmbExercicio are not touched here and stay visible.
     */
    private void habilitarCamposLicitacao(boolean active) {
        chkEmpenhado.setVisible(active);
        chkEmpenhado.setEnabled(active);
        txtEmpenhadoA.setVisible(active);
        txtEmpenhadoA.setEnabled(active);
        txtEmpenhadoB.setVisible(active);
        txtEmpenhadoB.setEditable(active);
        lblEmpenhado.setVisible(active);
        chkLiquidado.setVisible(active);
        chkLiquidado.setEnabled(active);
        txtLiquidadoA.setVisible(active);
        txtLiquidadoA.setEnabled(active);
        txtLiquidadoB.setEnabled(active);
        txtLiquidadoB.setVisible(active);
        lblLiquidado.setVisible(active);
        chkPago.setVisible(active);
        chkPago.setEnabled(active);
        txtPagoA.setVisible(active);
        txtPagoA.setEnabled(active);
        txtPagoB.setVisible(active);
        txtPagoB.setEnabled(active);
        lblPago.setVisible(active);
        chkAditivo.setVisible(active);
        chkAditivo.setEnabled(active);
        txtAditivoA.setVisible(active);
        txtAditivoA.setEnabled(active);
    }

    /**
     * Builds and runs the report. visualizar is true from Visualizar and false from Imprimir and
     * F6, and it is passed unchanged to the report object. The query is the SELECT text followed
     * by where, cmd and ord. A failed check shows an alert and returns before any report is
     * created, leaving the dialog open with its inputs intact.
     */
    private void ok(Boolean visualizar) {

        // Appended after the last join of the SELECT; nothing in this method assigns it another
        // value.
        String join = "";
        // Each nome_paramN/paramN pair is the caption and value the report prints for one filter;
        // an unticked filter leaves both empty. periodo holds a single range description, so when
        // several range filters are ticked the last one handled here wins: contrato over
        // vencimento over assinatura over rescisão.
        String nome_param1 = "";
        String param1 = "";
        String nome_param2 = "";
        String param2 = "";
        String nome_param3 = "";
        String param3 = "";
        String nome_param4 = "";
        String param4 = "";
        String nome_param5 = "";
        String param5 = "";
        String nome_param6 = "";
        String param6 = "";
        String nome_param7 = "";
        String param7 = "";
        String periodo = "";

        // The órgão restriction is always present, so every later fragment can start with AND, and
        // the SQL stays valid when no filter is ticked.
        String where = " WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao);

        String cmd = "";
        if (chkFornecedor.isSelected()) {
            // The code must be non-empty and an integer because it goes into the SQL without
            // quotes. The trimmed text is used both for the integer check and in the
            // concatenation.
            if (txtCodFornecedor.getText().length() <= 0 || !Util.isInteger(txtCodFornecedor.getText().trim())) {
                Util.mensagemAlerta("Selecione um fornecedor para impressão!");
                return;
            }
            cmd += " AND C.ID_FORNECEDOR = " + txtCodFornecedor.getText().trim();
            nome_param1 = "FORNECEDOR: ";
            // The caption joins code and name; a code 12 whose name field shows X prints "12 - X".
            param1 = txtCodFornecedor.getText() + " - " + txtFornecedor.getText();
        }
        // Ativo also accepts a row whose parent contract, found through ID_PARENTE in the same
        // órgão, has SITUACAO 1, so aditivos of an active contract are kept. Inativo looks only at
        // the row's own SITUACAO, and Todas adds no condition but still sets the caption. If
        // chkSituacao is ticked with no radio chosen (the group starts empty), nothing is added.
        if (chkSituacao.isSelected()) {
            if (rbAtivo.isSelected()) {
                where += " AND ((C.SITUACAO = 1) OR ((select c1.situacao from contabil_contrato c1 where c1.id_contrato = c.id_parente and c1.id_orgao = c.id_orgao)=1)) ";
                nome_param2 = "SITUAÇÃO: ";
                param2 = "SOMENTE CONTRATOS ATIVOS";
            }
            if (rbInativo.isSelected()) {
                where += " AND C.SITUACAO = 0 ";
                nome_param2 = "SITUAÇÃO: ";
                param2 = "SOMENTE CONTRATOS INATIVOS";
            }
            if (rbTodas.isSelected()) {
                where += " ";
                nome_param2 = "SITUAÇÃO: ";
                param2 = "TODOS OS CONTRATOS";
            }
        }
        // Skipped whenever chkRescisao is ticked, so the rescisão report gets no diretoria filter.
        // Padrão Antigo does a CONTAINING match on the free-text C.DIRETORIA, while Novo Padrão
        // needs an exact match on C.NOVA_DIRETORIA. If neither padrão box is ticked, the filter
        // adds nothing and raises no alert.
        if (chkDiretoria.isSelected() && !chkRescisao.isSelected()) {
            if (ckPadraoAntigo.isSelected()) {
                // Text made only of spaces counts as empty, but the untrimmed text is what goes
                // into the SQL and the caption.
                if (txtDiretoria.getText().trim().isEmpty()) {
                    Util.mensagemAlerta("Digite uma diretoria para impressão!");
                    return;
                }
                cmd += " AND C.DIRETORIA CONTAINING (" + Util.quotarStr(txtDiretoria.getText()) + ")";
                nome_param3 = "DIRETORIA: ";
                param3 = txtDiretoria.getText();
            }
            if (ckPadraoNovo.isSelected()) {
                // null is the leading item added by preencherDiretoria, so this catches an
                // untouched combo and the blank entry alike.
                if (cmbDiretoria.getSelectedItem() == null) {
                    Util.mensagemAlerta("Selecione uma diretoria para impressão!");
                    return;
                }
                // The whole combo item is quoted, so the unit name must match exactly, unlike the
                // CONTAINING match of the old standard.
                cmd += " AND C.NOVA_DIRETORIA = " + Util.quotarStr(cmbDiretoria.getSelectedItem());
                nome_param3 = "DIRETORIA: ";
                param3 = (String) cmbDiretoria.getSelectedItem();
            }
        }
        // Both ends must pass Util.isDate before Util.brToJavaDate converts them and they are
        // quoted, and BETWEEN includes both end dates. Ticking this box also decides, at the end
        // of the method, that RptContratoRescisao is used instead of RptContratoOpcao1.
        if (chkRescisao.isSelected()) {
            if (!Util.isDate(txtDataRescisao.getText()) || !Util.isDate(txtDataRescisao2.getText())) {
                Util.mensagemAlerta("Selecione corretamente o intervalo de datas de Rescisao!");
                return;
            }
            cmd += " AND C.DT_RESCISAO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataRescisao.getText()))
                    + " AND " + Util.quotarStr(Util.brToJavaDate(txtDataRescisao2.getText()));
            // The caption keeps the dates as typed, so 01/03/2019 to 31/03/2019 prints with those
            // texts rather than the converted form.
            periodo = "CONTRATOS POR PERÍODO DE RESCISÃO: " + txtDataRescisao.getText() + " à " + txtDataRescisao2.getText();
        }
        // Any non-empty text is accepted, even spaces alone; CONTAINING matches it anywhere inside
        // C.OBJETO.
        if (chkObjeto.isSelected()) {
            if (jtaObjeto.getText().length() <= 0) {
                Util.mensagemAlerta("Digite o objeto resumido para impressão!");
                return;
            }
            where += " AND C.OBJETO CONTAINING (" + Util.quotarStr(jtaObjeto.getText()) + ")";
            nome_param4 = "OBJETO RESUMIDO: ";
            param4 = jtaObjeto.getText();
        }
        if (chkModalidade.isSelected()) {
            int id_modalidade = 0;
            // Reads the numeric id kept in the chosen Valor. A null selection, as left by
            // preencherModalidade, counts as no modalidade, so a modalidade must be picked.
            id_modalidade = txtModalidade.getSelectedItem() == null ? 0 : (int) ((Valor) txtModalidade.getSelectedItem()).getValor();
            // 0 stands for no selection, so any id of zero or below is refused as well.
            if (id_modalidade <= 0) {
                Util.mensagemAlerta("Selecione uma modalidade para impressão!");
                return;
            }
            where += " AND C.ID_MODALIDADE = " + id_modalidade;
            nome_param5 = "MODALIDADE: ";
            // The alias (padded id, " - ", name) is the printed caption.
            param5 = ((Valor) txtModalidade.getSelectedItem()).getAlias();
        }
        if (chkContratacao.isSelected()) {
            String id_contratacao = "";
            // The id from the CampoValor goes unquoted into C.ID_CONTRATACAO, and getValor of the
            // same item is the text the report prints.
            id_contratacao = ((CampoValor) txtContratacao.getSelectedItem()).getId();
            if (id_contratacao.equals("")) {
                Util.mensagemAlerta("Selecione um tipo de contratação para impressão!");
                return;
            }
            where += " AND C.ID_CONTRATACAO = " + id_contratacao;
            nome_param6 = "MODALIDADE: ";
            param6 = ((CampoValor) txtContratacao.getSelectedItem()).getValor();
        }
        // FD is reached through the empenho join, so a contract with no empenho has no FD row and
        // drops out once this equality is in the WHERE. Only emptiness is checked here, because
        // txtCodRecursoFocusLost already clears the field when a code is unknown.
        if (chkRecurso.isSelected()) {
            if (txtCodRecurso.getText().length() <= 0) {
                Util.mensagemAlerta("Selecione uma fonte de recurso para impressão!");
                return;
            }
            where += " AND FD.ID_APLICACAO = " + Util.quotarStr(txtCodRecurso.getText());
            nome_param7 = "FONTE DE RECURSO: ";
            param7 = txtRecurso.getText();
        }
        // Both dates are checked, converted with Util.brToJavaDate and compared against
        // C.DT_INICIO. chkDataAss and chkDataVcto share one ButtonGroup, so at most one of this
        // filter and the next is active.
        if (chkDataAss.isSelected()) {
            if (!Util.isDate(txtDataAss1.getText()) || !Util.isDate(txtDataAss2.getText())) {
                Util.mensagemAlerta("Selecione corretamente o intervalo de datas de assinaturas!");
                return;
            }
            cmd += " AND C.DT_INICIO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataAss1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtDataAss2.getText()));
            periodo = "DATA DE ASSINATURA: " + txtDataAss1.getText() + " à " + txtDataAss2.getText();
        }
        // Same steps as the assinatura block, applied to C.DT_TERMINO.
        if (chkDataVcto.isSelected()) {
            if (!Util.isDate(txtDataVcto1.getText()) || !Util.isDate(txtDataVcto2.getText())) {
                Util.mensagemAlerta("Selecione corretamente o intervalo de datas de vencimento!");
                return;
            }
            cmd += " AND C.DT_TERMINO BETWEEN " + Util.quotarStr(Util.brToJavaDate(txtDataVcto1.getText())) + " AND " + Util.quotarStr(Util.brToJavaDate(txtDataVcto2.getText()));
            periodo = "DATA DE VENCIMENTO: " + txtDataVcto1.getText() + " à " + txtDataVcto2.getText();
        }
        // After Util.desmascarar, each end must keep at least 8 characters. The first four and the
        // next four characters are tested as two separate ranges, not as one ordered key. If the
        // stripped ends are 00012019 and 00502020, the query asks for SUBSTRING 1-4 between '0001'
        // and '0050' and SUBSTRING 5-8 between '2019' and '2020'. A contract whose characters 1-4
        // are 0060 is therefore left out even when its second half is in range.
        if (chkContrato.isSelected()) {
            if (Util.desmascarar("####/#####", this.txtNumero.getText()).length() == 8 || Util.desmascarar("####/####", this.txtNumero.getText()).length() == 8) {
                
            }

            if (Util.desmascarar("####/####-####", this.txtNumero.getText()).trim().length() < 8 || Util.desmascarar("####/####-####", this.txtNumero1.getText()).trim().length() < 8) {
                Util.mensagemAlerta("Selecione corretamente o intervalo dos contratos!");
                return;
            } else {
                cmd += " and SUBSTRING(C.ID_CONTRATO FROM 1 FOR 4) between " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtNumero.getText()).substring(0, 4)) + " and " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtNumero1.getText()).substring(0, 4)) + "\n"
                        + "AND SUBSTRING(C.ID_CONTRATO FROM 5 FOR 4) BETWEEN " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtNumero.getText()).substring(4, 8)) + "\n"
                        + "AND " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtNumero1.getText()).substring(4, 8));
                periodo = "CONTRATO: " + txtNumero.getText() + " à " + txtNumero1.getText();
            }
        }
        // Nothing is checked here: both texts go through Util.parseBrStrToDouble, the numbers are
        // concatenated, and BETWEEN includes both ends.
        if (chkValor.isSelected()) {
            cmd += "\n and c.VALOR between " + Util.parseBrStrToDouble(this.txtValorA.getText()) + " and " + (Util.parseBrStrToDouble(this.txtValorB.getText()));
        }
        // Keeps only contract ids of at most 8 characters. This is the same test that sets the
        // ADITIVO column to 'N' in the SELECT, so every row that would show ADITIVO 'S' is
        // removed.
        if (chkAditivos.isSelected()) {
            cmd += "\n and CHAR_LENGTH(C.ID_CONTRATO) <= 8";
        }
        // Same two-part range test as the contract number, applied to C.ID_LICITACAO with
        // txtProcesso1 and txtProcesso2 as the ends. It sets no caption and leaves periodo as it
        // was.
        if (chkProcesso.isSelected()) {
            if (Util.desmascarar("####/####-####", this.txtProcesso1.getText()).trim().length() < 8 || Util.desmascarar("####/####-####", this.txtProcesso2.getText()).trim().length() < 8) {
                Util.mensagemAlerta("Selecione corretamente o intervalo dos processos!");
                return;
            }
            cmd += " and SUBSTRING(C.ID_LICITACAO FROM 1 FOR 4) between " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtProcesso1.getText()).substring(0, 4)) + " and " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtProcesso2.getText()).substring(0, 4)) + "\n"
                    + "AND SUBSTRING(C.ID_LICITACAO FROM 5 FOR 4) BETWEEN " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtProcesso1.getText()).substring(4, 8)) + "\n"
                    + "AND " + Util.quotarStr(Util.desmascarar("####/####-####", this.txtProcesso2.getText()).substring(4, 8));
        }
        // Compares the id of the chosen aplicação with the third character of FD.ID_APLICACAO,
        // with no check on the selection. As with the recurso filter, the FD condition drops
        // contracts that have no empenho.
        if (chkAplicacao.isSelected()) {
            String id_aplicacao = "";
            id_aplicacao = ((CampoValor) txtAplicacao.getSelectedItem()).getId();
            cmd += "AND SUBSTRING(FD.ID_APLICACAO FROM 3 FOR 1 )" + "= " + id_aplicacao;
        }
         if (chkFuncao.isSelected()) {
         // The trimmed text must parse as an integer because it goes unquoted into the SQL.
         if (!Util.isInteger(this.txtFuncao.getText().trim())) {
             Util.mensagemAlerta("Digite uma função para impressão!");
             return;
         }
         // FU is the parent of the function row SU reached from the ficha de despesa
         // (FU.ID_REGFUNCAO = SU.ID_PARENTE), so the filter works on that higher-level function
         // id.
         cmd += "\n and FU.ID_FUNCAO = "+ this.txtFuncao.getText().trim();
         }
        if (chkLicitacao.isSelected()) {
            // Index 0 is the blank entry placed by preencherLicitacao, so a real licitação is
            // required.
            if (cmbLicitacao.getSelectedIndex() <= 0) {
                Util.mensagemAlerta("Selecione uma licitação!");
                return;
            }
            where += "\nAND C.ID_LICITACAO = " + Util.quotarStr((String) cmbLicitacao.getSelectedItem());
            if (chkEmpenhado.isSelected()) {
                // Each bound is added only when its field has text, which gives open-ended ranges.
                // A minimum that parses to 100 with an empty maximum yields E.VALOR >= 100 and no
                // upper limit.
                if (txtEmpenhadoA.getText().length() > 0) {
                    cmd += " and E.VALOR >= " + Util.parseBrStrToDouble(txtEmpenhadoA.getText());
                }
                if (txtEmpenhadoB.getText().length() > 0) {
                    cmd += " and E.VALOR <= " + Util.parseBrStrToDouble(txtEmpenhadoB.getText());
                }
            }
            if (chkLiquidado.isSelected()) {
                if (txtLiquidadoA.getText().length() > 0) {
                    // Li and Pa are joined per empenho record, so when an empenho has several
                    // liquidações or pagamentos, a contract row passes as soon as any one of them
                    // lies in the range.
                    cmd += " and Li.VALOR >= " + Util.parseBrStrToDouble(txtLiquidadoA.getText());
                }
                if (txtLiquidadoB.getText().length() > 0) {
                    cmd += " and Li.VALOR <= " + Util.parseBrStrToDouble(txtLiquidadoB.getText());
                }
            }
            if (chkPago.isSelected()) {
                if (txtPagoA.getText().length() > 0) {
                    cmd += " and Pa.VALOR >= " + Util.parseBrStrToDouble(txtPagoA.getText());
                }
                if (txtPagoB.getText().length() > 0) {
                    cmd += " and Pa.VALOR <= " + Util.parseBrStrToDouble(txtPagoB.getText());
                }
            }
            if (chkAditivo.isSelected()) {
                if (txtAditivoA.getText().length() > 0) {
                    // Matches characters 9 to 16 of ID_CONTRATO by prefix: typing 01 yields LIKE
                    // ('01%').
                    cmd += " AND substring(C.ID_CONTRATO from 9 for 8) LIKE (" + Util.quotarStr(txtAditivoA.getText() + "%") + ")";
                }
            }
        }
        // ord keeps a single space when no ordering radio is chosen (GroupOrdem starts empty), and
        // the query then has no ORDER BY.
        String group = "";
        String ord = " ";
        String sql = "";
        // DISTINCT collapses the duplicates produced by the one-to-many joins to empenho,
        // pagamento and liquidação. With chkLicitacao ticked, the empenho id, exercício and
        // despesa type are added to the columns, so rows then differ per empenho. The LP join
        // compares C.ID_PROCESSO with its slashes removed, so 12/2019 matches 122019. CC is the
        // parent contract reached through ID_PARENTE and supplies INICIO2, TERMINO2 and VIGENCIA2.
        sql = "SELECT DISTINCT C.ID_CONTRATO AS CONTRATO, \n"
                + " C.ID_PROCESSO AS PROCESSO , \n"
                + " C.OBJETO AS OBJETO,\n"
                + " C.FINALIDADE AS FINALIDADE,\n"
                + " M.NOME AS MODALIDADE, \n"
                + " C.ID_MODALIDADE, \n"
                + " F.NOME AS FORNECEDOR,\n"
                + " C.VALOR AS VALOR , \n"
                + " C.DT_INICIO AS INICIO, \n"
                + " C.DT_TERMINO AS TERMINO ,\n"
                + " C.DT_ASSINATURA AS DT_ASSINATURA,\n"
                + " V.DATA_ASSINATURA AS DT_ADITIVO,\n"
                + " C.ID_LICITACAO AS LICITACAO, \n"
                + " C.ID_CONTRATACAO AS CONTRATA,\n"
                + " C.DT_VIGENCIA AS VIGENCIA,\n"
                + " C.DT_RESCISAO AS  RESCISAO, \n"
                + " PR.DESCRICAO as PRAZO,\n"
                + " CC.dt_inicio AS INICIO2, \n"
                + " CC.dt_termino AS TERMINO2, \n"
                + " CC.dt_vigencia AS VIGENCIA2, \n"
                + "CASE \n"
                + "WHEN CHAR_LENGTH(C.ID_CONTRATO) <= 8  \n"
                + "THEN 'N' \n"
                + "ELSE 'S' \n"
                + "END AS ADITIVO, "
                + (chkLicitacao.isSelected() ? "\nE.ID_EMPENHO,\nE.ID_EXERCICIO,\nE.TIPO_DESPESA," : "")
                + "\nC.ID_PARENTE"
                + "\nFROM CONTABIL_CONTRATO C "
                + "\n LEFT JOIN TERMO_ADITIVO_VINCULO V ON C.ID_CONTRATO = V.ID_CONTRATO AND C.ID_ORGAO = V.ID_ORGAO"
                + "\nLEFT JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = C.ID_MODALIDADE "
                + "\nLEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.id_fornecedor AND F.ID_ORGAO = C.ID_ORGAO "
                + "\nLEFT JOIN licitacao_processo_ficha LP ON (REPLACE(C.ID_PROCESSO, '/', '') = LP.ID_PROCESSO AND LP.ID_MODALIDADE = C.ID_MODALIDADE "
                + "\nand LP.id_orgao = C.id_orgao) "
                + "\nLEFT JOIN contabil_empenho e ON e.ID_CONTRATO = c.ID_CONTRATO AND c.ID_ORGAO = e.ID_ORGAO "
                + "\n    LEFT JOIN CONTABIL_PAGAMENTO Pa ON Pa.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\n    LEFT JOIN CONTABIL_LIQUIDACAO Li ON Li.ID_REGEMPENHO = E.ID_REGEMPENHO"
                + "\nLEFT JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = e.ID_FICHA AND FD.ID_EXERCICIO = e.ID_EXERCICIO "
                + "\nAND FD.ID_ORGAO = e.ID_ORGAO "
                + "\nLEFT JOIN CONTABIL_CONTRATO_PRAZO PR ON PR.ID_PRAZO = C.ID_PRAZO AND PR.ID_ORGAO = C.ID_ORGAO"
                + "\nLEFT JOIN CONTABIL_CONTRATO CC ON C.ID_PARENTE = CC.ID_CONTRATO AND CC.ID_ORGAO = C.ID_ORGAO"
                + "\nLEFT JOIN CONTABIL_PROGRAMA p ON P.ID_PROGRAMA = FD.ID_PROGRAMA"
                + "\nLEFT JOIN CONTABIL_FUNCAO SU ON SU.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nLEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SU.ID_PARENTE"
                + join;

        // the numbers are positions of the selected columns above
        if (rbContrato.isSelected()) {
            // Position 1 is CONTRATO. Inserting a column before any of these positions changes
            // which column each radio sorts by.
            ord = " ORDER BY 1 ";
        }
        if (rbProcesso.isSelected()) {
            // Position 2 is PROCESSO.
            ord = " ORDER BY 2 ";
        }
        if (rbModalidade.isSelected()) {
            // Position 5 is MODALIDADE, the name from LICITACAO_MODALIDADE; the numeric id is
            // column 6.
            ord = " ORDER BY 5 ";
        }
        if (rbFornecedor.isSelected()) {
            // Position 7 is FORNECEDOR, the supplier name.
            ord = " ORDER BY 7 ";
        }
        if (rbDtInicio.isSelected()) {
            // Position 9 is INICIO, from C.DT_INICIO.
            ord = " ORDER BY 9 ";
        }
        if (rbDtFinal.isSelected()) {
            // Position 10 is TERMINO, from C.DT_TERMINO. The radios share GroupOrdem, so at most
            // one of these branches assigns ord.
            ord = " ORDER BY 10 ";
        }

        // The two branches are exclusive, and each prints the full query to standard output before
        // building its report. The rescisão report receives the same captions but not the
        // licitação flags.
        if (chkRescisao.isSelected()) {
            System.out.println(sql + where + cmd + ord);
            RptContratoRescisao rpt = new RptContratoRescisao(acesso, visualizar, sql + where + cmd + ord, nome_param1, param1, nome_param2, param2, nome_param3, param3, nome_param4, param4, nome_param5, param5, nome_param6, param6, nome_param7, param7, periodo, nome_usuario, empresa, id_orgao, this);
            rpt.exibirRelatorio();
            // The dialog is disposed only after exibirRelatorio returns, so an exception while
            // building the report leaves it open.
            fechar();
        }
        if (!chkRescisao.isSelected()) {
            System.out.println(sql + where + cmd + ord);
            // Besides the captions, this report receives whether licitação, aditivo, empenhado,
            // liquidado and pago are ticked. The last four are passed as they stand even when
            // chkLicitacao is off and their widgets are hidden.
            RptContratoOpcao1 rpt = new RptContratoOpcao1(acesso, visualizar, sql + where + cmd + ord, nome_param1, param1, nome_param2, param2, nome_param3, param3, nome_param4, param4, nome_param5, param5, nome_param6, param6, nome_param7, param7, periodo, nome_usuario, empresa, id_orgao, this, chkLicitacao.isSelected(), chkAditivo.isSelected(), chkEmpenhado.isSelected(), chkLiquidado.isSelected(), chkPago.isSelected());
            rpt.exibirRelatorio();
            fechar();
        }

    }

    private class EventoF3 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    private class EventoF4 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * F5 closes the dialog, like the Cancelar button labelled F5.
     */
    private class EventoF5 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            fechar();
        }
    }

    /**
     * F6 prints by calling ok(false), just as the Imprimir button labelled F6 does.
     */
    private class EventoF6 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            ok(false);
        }
    }

    private class EventoF12 extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
        }
    }

    /**
     * Enter moves focus to the next component unless the focused component's class is exactly
     * JButton, so Enter on a plain button keeps focus there. The test compares classes, so focus
     * still moves on from a subclass of JButton.
     */
    private class EventoENTER extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent e) {
            Component c = getFocusOwner();
            if (c.getClass() != JButton.class) {
                c.transferFocus();
            }
        }
    }
    /**
     * One action instance per key, created with the dialog and registered in configurarAtalhos.
     */
    private final EventoF3 evF3 = new EventoF3();
    private final EventoF4 evF4 = new EventoF4();
    private final EventoF5 evF5 = new EventoF5();
    private final EventoF6 evF6 = new EventoF6();
    private final EventoF12 evF12 = new EventoF12();
    private final EventoENTER evENTER = new EventoENTER();

    /**
     * Maps F3, F4, F5, F6, F12 and Enter in pnlCorpo's WHEN_IN_FOCUSED_WINDOW input map, so the
     * keys fire whichever child of the window has focus. Each key name in the input map must equal
     * the key used in the action map.
     */
    private void configurarAtalhos() {
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), "F3");
        pnlCorpo.getActionMap().put("F3", evF3);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), "F4");
        pnlCorpo.getActionMap().put("F4", evF4);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), "F5");
        pnlCorpo.getActionMap().put("F5", evF5);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), "F6");
        pnlCorpo.getActionMap().put("F6", evF6);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "F12");
        pnlCorpo.getActionMap().put("F12", evF12);
        pnlCorpo.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
        pnlCorpo.getActionMap().put("ENTER", evENTER);

    }
    /**
     * Result of the last fornecedor lookup, by code or by name; txtCodFornecedorFocusLost clears
     * both fornecedor fields while it is false.
     */
    private boolean fornecedor_encontrado = false;
    /**
     * Órgão id set by the constructor and quoted into the queries this dialog builds.
     */
    private String id_orgao;
    /**
     * User name and company, passed through to the report objects.
     */
    private String nome_usuario;
    private String empresa;
    /**
     * Connection used for every query; the constructor sets it before any filler runs.
     */
    private Acesso acesso;
    boolean[] values = new boolean[3];

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new javax.swing.ButtonGroup();
        GroupOrdem = new javax.swing.ButtonGroup();
        GroupFornecedor = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel3 = new javax.swing.JPanel();
        txtCodFornecedor = new EddyNumericField();
        chkModalidade = new javax.swing.JCheckBox();
        jSeparator5 = new javax.swing.JSeparator();
        jSeparator8 = new javax.swing.JSeparator();
        chkContratacao = new javax.swing.JCheckBox();
        txtModalidade = new javax.swing.JComboBox<Valor>();
        txtContratacao = new javax.swing.JComboBox();
        txtFornecedor = new javax.swing.JTextField();
        chkDiretoria = new javax.swing.JCheckBox();
        jSeparator11 = new javax.swing.JSeparator();
        jSeparator10 = new javax.swing.JSeparator();
        chkFornecedor = new javax.swing.JCheckBox();
        chkContrato = new javax.swing.JCheckBox();
        jSeparator6 = new javax.swing.JSeparator();
        txtNumero = new EddyFormattedTextField();
        jLabel4 = new javax.swing.JLabel();
        txtNumero1 = new EddyFormattedTextField();
        cmbDiretoria = new javax.swing.JComboBox();
        ckPadraoNovo = new javax.swing.JCheckBox();
        ckPadraoAntigo = new javax.swing.JCheckBox();
        txtDiretoria = new javax.swing.JTextField();
        chkObjeto = new javax.swing.JCheckBox();
        scpObjeto = new javax.swing.JScrollPane();
        jtaObjeto = new javax.swing.JTextArea();
        jSeparator14 = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        txtDataAss2 = new EddyFormattedTextField();
        txtDataAss1 = new EddyFormattedTextField();
        jLabel3 = new javax.swing.JLabel();
        jSeparator7 = new javax.swing.JSeparator();
        txtDataVcto2 = new EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtDataVcto1 = new EddyFormattedTextField();
        chkDataAss = new javax.swing.JCheckBox();
        chkDataVcto = new javax.swing.JCheckBox();
        jSeparator9 = new javax.swing.JSeparator();
        chkLicitacao = new javax.swing.JCheckBox();
        cmbLicitacao = new javax.swing.JComboBox<String>();
        chkEmpenhado = new javax.swing.JCheckBox();
        txtEmpenhadoA = new javax.swing.JTextField();
        lblEmpenhado = new javax.swing.JLabel();
        txtEmpenhadoB = new javax.swing.JTextField();
        chkLiquidado = new javax.swing.JCheckBox();
        txtLiquidadoA = new javax.swing.JTextField();
        lblLiquidado = new javax.swing.JLabel();
        txtLiquidadoB = new javax.swing.JTextField();
        chkPago = new javax.swing.JCheckBox();
        txtPagoB = new javax.swing.JTextField();
        txtPagoA = new javax.swing.JTextField();
        lblPago = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        cmbExercicio = new javax.swing.JComboBox<String>();
        chkAditivo = new javax.swing.JCheckBox();
        txtAditivoA = new javax.swing.JTextField();
        jPanel6 = new javax.swing.JPanel();
        jSeparator18 = new javax.swing.JSeparator();
        rbTodas = new javax.swing.JRadioButton();
        rbAtivo = new javax.swing.JRadioButton();
        rbInativo = new javax.swing.JRadioButton();
        chkAditivos = new javax.swing.JCheckBox();
        chkRecurso = new javax.swing.JCheckBox();
        txtCodRecurso = new EddyNumericField();
        txtRecurso = new javax.swing.JTextField();
        txtValorA = new EddyNumericField();
        chkValor = new javax.swing.JCheckBox();
        jLabel27 = new javax.swing.JLabel();
        txtValorB = new EddyNumericField();
        chkRescisao = new javax.swing.JCheckBox();
        txtDataRescisao = new EddyFormattedTextField();
        jLabel5 = new javax.swing.JLabel();
        txtDataRescisao2 = new EddyFormattedTextField();
        chkFuncao = new javax.swing.JCheckBox();
        txtFuncao = new EddyNumericField();
        chkProcesso = new javax.swing.JCheckBox();
        txtProcesso1 = new EddyFormattedTextField();
        jLabel8 = new javax.swing.JLabel();
        txtProcesso2 = new EddyFormattedTextField();
        jLabel1 = new javax.swing.JLabel();
        rbContrato = new javax.swing.JRadioButton();
        rbFornecedor = new javax.swing.JRadioButton();
        rbProcesso = new javax.swing.JRadioButton();
        rbDtInicio = new javax.swing.JRadioButton();
        rbModalidade = new javax.swing.JRadioButton();
        rbDtFinal = new javax.swing.JRadioButton();
        chkAplicacao = new javax.swing.JCheckBox();
        txtAplicacao = new javax.swing.JComboBox();
        chkSituacao = new javax.swing.JCheckBox();
        jSeparator21 = new javax.swing.JSeparator();

        // Closing the window disposes it, which is the same end state as fechar.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(250, 250, 250));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Dialog", 1, 14)); // NOI18N
        labTitulo.setText("IMPRIMIR");

        jLabel2.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabel2.setText("Selecione as opções para a impressão");

        // The icon is loaded from the classpath resource /img/imprimir_48.png.
        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 698, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 53, Short.MAX_VALUE))
                .addContainerGap())
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setBackground(new java.awt.Color(250, 250, 250));
        btnCancelar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancelar, Imprimir and Visualizar reach fechar, ok(false) and ok(true) through their
        // handlers.
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setBackground(new java.awt.Color(250, 250, 250));
        btnImprimir.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setBackground(new java.awt.Color(250, 250, 250));
        btnVisualizar.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .addContainerGap(667, Short.MAX_VALUE)
                .add(btnImprimir)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1002, Short.MAX_VALUE)
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jPanel3.setBackground(new java.awt.Color(255, 255, 255));
        jPanel3.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jPanel3.setForeground(new java.awt.Color(204, 204, 204));
        jPanel3.setPreferredSize(new java.awt.Dimension(338, 292));

        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Only whole numbers can be typed here. Each key release looks the name up by code, and a
        // focus loss clears both fields when that lookup failed.
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        txtCodFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        chkModalidade.setBackground(new java.awt.Color(255, 255, 255));
        chkModalidade.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkModalidade.setText("Por Modalidade de Licitação");

        chkContratacao.setBackground(new java.awt.Color(255, 255, 255));
        chkContratacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkContratacao.setText("Por Gênero Contratual");

        txtModalidade.setBackground(new java.awt.Color(250, 250, 255));
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtModalidade.setForeground(new java.awt.Color(0, 0, 102));
        txtModalidade.setName("ID_MODALIDADE"); // NOI18N

        txtContratacao.setBackground(new java.awt.Color(250, 250, 255));
        txtContratacao.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtContratacao.setForeground(new java.awt.Color(0, 0, 102));
        txtContratacao.setName("ID_MODALIDADE"); // NOI18N

        txtFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field starts a name search that can rewrite both the code and the name.
        txtFornecedor.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });

        chkDiretoria.setBackground(new java.awt.Color(255, 255, 255));
        chkDiretoria.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkDiretoria.setText("Por Diretoria/Departamento Solicitante");

        chkFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        chkFornecedor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkFornecedor.setText("Por Fornecedor");
        chkFornecedor.setMaximumSize(new java.awt.Dimension(128, 23));
        chkFornecedor.setMinimumSize(new java.awt.Dimension(128, 23));
        chkFornecedor.setPreferredSize(new java.awt.Dimension(128, 23));

        chkContrato.setBackground(new java.awt.Color(255, 255, 255));
        chkContrato.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkContrato.setText("Por Número do Contrato");
        chkContrato.setMaximumSize(new java.awt.Dimension(128, 23));
        chkContrato.setMinimumSize(new java.awt.Dimension(128, 23));
        chkContrato.setPreferredSize(new java.awt.Dimension(128, 23));

        txtNumero.setForeground(new java.awt.Color(0, 0, 255));
        txtNumero.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Mask for the start of the contract range; ok() strips it and splits the first eight
        // characters into two four-character ranges.
        txtNumero.setMask("####/####");
        txtNumero.setName("ID_CONTRATO"); // NOI18N

        jLabel4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel4.setText("a");

        txtNumero1.setForeground(new java.awt.Color(0, 0, 255));
        txtNumero1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtNumero1.setMask("####/####");
        txtNumero1.setName("ID_CONTRATO"); // NOI18N

        cmbDiretoria.setBackground(new java.awt.Color(250, 250, 255));
        cmbDiretoria.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        cmbDiretoria.setForeground(new java.awt.Color(0, 0, 102));
        cmbDiretoria.setName("ID_MODALIDADE"); // NOI18N

        ckPadraoNovo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        ckPadraoNovo.setText("Novo Padrão");
        // Novo Padrão and Padrão Antigo are not in a ButtonGroup; each handler unticks the other
        // box when its own box is ticked.
        ckPadraoNovo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPadraoNovoActionPerformed(evt);
            }
        });

        ckPadraoAntigo.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        ckPadraoAntigo.setText("Padrão Antigo");
        ckPadraoAntigo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ckPadraoAntigoActionPerformed(evt);
            }
        });

        txtDiretoria.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N

        chkObjeto.setBackground(new java.awt.Color(255, 255, 255));
        chkObjeto.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkObjeto.setText("Por Objeto Resumido");
        chkObjeto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkObjetoActionPerformed(evt);
            }
        });

        jtaObjeto.setColumns(20);
        jtaObjeto.setRows(5);
        jtaObjeto.setName("OBS"); // NOI18N
        jtaObjeto.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtaObjetoFocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                jtaObjetoFocusLost(evt);
            }
        });
        jtaObjeto.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jtaObjetoKeyPressed(evt);
            }
        });
        scpObjeto.setViewportView(jtaObjeto);

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6)
            .add(jSeparator5)
            .add(jSeparator11)
            .add(jSeparator10)
            .add(jPanel3Layout.createSequentialGroup()
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(chkContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 168, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkDiretoria, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 253, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkContratacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 155, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 187, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 115, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkObjeto)
                    .add(jPanel3Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtContratacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 287, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 288, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 61, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 220, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtNumero1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel3Layout.createSequentialGroup()
                                .add(ckPadraoNovo)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(ckPadraoAntigo))
                            .add(jSeparator8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(cmbDiretoria, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 287, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(txtDiretoria, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 287, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(scpObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 272, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap(36, Short.MAX_VALUE))
            .add(jSeparator14)
        );
        jPanel3Layout.linkSize(new java.awt.Component[] {txtContratacao, txtModalidade}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap()
                .add(chkContrato, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtNumero, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel4)
                    .add(txtNumero1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtCodFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator11, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkContratacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtContratacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkDiretoria, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 17, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(ckPadraoNovo)
                    .add(ckPadraoAntigo))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDiretoria, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(4, 4, 4)
                .add(cmbDiretoria, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(9, 9, 9)
                .add(jSeparator14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(7, 7, 7)
                .add(chkObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(scpObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 33, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator8, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jPanel5.setPreferredSize(new java.awt.Dimension(338, 292));

        txtDataAss2.setForeground(new java.awt.Color(0, 0, 255));
        txtDataAss2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataAss2.setMask("##/##/####");
        txtDataAss2.setName(""); // NOI18N

        txtDataAss1.setForeground(new java.awt.Color(0, 0, 255));
        txtDataAss1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataAss1.setMask("##/##/####");
        txtDataAss1.setName(""); // NOI18N

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("a");

        txtDataVcto2.setForeground(new java.awt.Color(0, 0, 255));
        txtDataVcto2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataVcto2.setMask("##/##/####");
        txtDataVcto2.setName(""); // NOI18N

        jLabel7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel7.setText("a");

        txtDataVcto1.setForeground(new java.awt.Color(0, 0, 255));
        txtDataVcto1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataVcto1.setMask("##/##/####");
        txtDataVcto1.setName(""); // NOI18N

        chkDataAss.setBackground(new java.awt.Color(255, 255, 255));
        // chkDataAss and chkDataVcto are check boxes in one ButtonGroup, so ticking one unticks
        // the other. Once either is ticked, clicking it again does not clear it, so one date
        // filter then stays active.
        GroupFornecedor.add(chkDataAss);
        chkDataAss.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkDataAss.setText("Por intervalo de assinaturas dos contratos");

        chkDataVcto.setBackground(new java.awt.Color(255, 255, 255));
        GroupFornecedor.add(chkDataVcto);
        chkDataVcto.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkDataVcto.setText("Por intervalo de vencimento dos contratos");

        chkLicitacao.setBackground(new java.awt.Color(255, 255, 255));
        chkLicitacao.setText("Por Licitação");
        // Ticking Por Licitação reveals the empenhado, liquidado, pago and aditivo sub-filters
        // through habilitarCamposLicitacao, and unticking hides them again.
        chkLicitacao.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                chkLicitacaoMouseClicked(evt);
            }
        });
        chkLicitacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkLicitacaoActionPerformed(evt);
            }
        });

        chkEmpenhado.setBackground(new java.awt.Color(255, 255, 255));
        chkEmpenhado.setText("Por  Valor Empenhado");

        lblEmpenhado.setText("a");

        chkLiquidado.setBackground(new java.awt.Color(255, 255, 255));
        chkLiquidado.setText("Por  Valor Liquidado");
        chkLiquidado.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkLiquidadoActionPerformed(evt);
            }
        });

        lblLiquidado.setText("a");

        chkPago.setBackground(new java.awt.Color(255, 255, 255));
        chkPago.setText("Por Valor Pago");

        lblPago.setText("a");

        jLabel9.setText("Exercicio");

        cmbExercicio.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "TODOS", "2020", "2019", "2018", "2017", "2016", "2015", "2014", "2013", "2012", "2011", "2010", "2009", "2008", "2007", "2006", "2005", "2004", "2003", "2002", "2001", "2000", "1999", "1998", "1997", "1996", "1995", "1994", "1993", "1992", "1991", "1990" }));
        cmbExercicio.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                cmbExercicioItemStateChanged(evt);
            }
        });

        chkAditivo.setBackground(new java.awt.Color(255, 255, 255));
        chkAditivo.setText("Exibir Aditivo");

        txtAditivoA.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtAditivoAActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator7)
            .add(jSeparator9)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(chkDataVcto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 312, Short.MAX_VALUE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(chkDataAss, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 269, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(36, 36, 36)
                                .add(txtDataVcto1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataVcto2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(29, 29, 29)
                                .add(txtDataAss1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataAss2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(chkLicitacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 109, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(27, 27, 27)
                        .add(txtAditivoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(25, 25, 25)
                        .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(jPanel5Layout.createSequentialGroup()
                                    .add(txtPagoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(lblPago)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(txtPagoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(jPanel5Layout.createSequentialGroup()
                                    .add(txtLiquidadoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(lblLiquidado)
                                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                    .add(txtLiquidadoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(chkLiquidado)
                                .add(chkPago)
                                .add(chkAditivo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel5Layout.createSequentialGroup()
                                .add(txtEmpenhadoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(lblEmpenhado)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtEmpenhadoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 62, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(cmbLicitacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 131, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel5Layout.createSequentialGroup()
                        .add(25, 25, 25)
                        .add(chkEmpenhado)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(cmbExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 113, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel9))
                .add(0, 20, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(chkDataAss)
                .add(4, 4, 4)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDataAss2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtDataAss1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkDataVcto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDataVcto2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(txtDataVcto1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator9, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(chkLicitacao)
                    .add(jLabel9))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(cmbLicitacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(cmbExercicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(chkEmpenhado)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtEmpenhadoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblEmpenhado)
                    .add(txtEmpenhadoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkLiquidado)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtLiquidadoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblLiquidado)
                    .add(txtLiquidadoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkPago)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtPagoB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtPagoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lblPago))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkAditivo)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtAditivoA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        jPanel6.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
        jPanel6.setPreferredSize(new java.awt.Dimension(338, 292));

        rbTodas.setBackground(new java.awt.Color(255, 255, 255));
        // The three situação radios share buttonGroup and none starts selected, so a ticked
        // chkSituacao with no radio chosen adds neither a condition nor a caption.
        buttonGroup.add(rbTodas);
        rbTodas.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbTodas.setText("Todas");
        rbTodas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbTodas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbTodasActionPerformed(evt);
            }
        });

        rbAtivo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rbAtivo);
        rbAtivo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbAtivo.setText("Ativos");
        rbAtivo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbAtivo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbAtivoActionPerformed(evt);
            }
        });

        rbInativo.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup.add(rbInativo);
        rbInativo.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbInativo.setText("Inativos");
        rbInativo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        chkAditivos.setBackground(new java.awt.Color(255, 255, 255));
        chkAditivos.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkAditivos.setText("Desconsiderar aditivos");
        chkAditivos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkAditivosActionPerformed(evt);
            }
        });

        chkRecurso.setBackground(new java.awt.Color(255, 255, 255));
        chkRecurso.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkRecurso.setText("Por Fonte de Recurso (Verba)");

        txtCodRecurso.setDecimalFormat("");
        txtCodRecurso.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Integer-only code; leaving the field looks its name up in CONTABIL_RECURSO.
        txtCodRecurso.setIntegerOnly(true);
        txtCodRecurso.setName("ID_FORNECEDOR"); // NOI18N
        txtCodRecurso.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtCodRecursoFocusLost(evt);
            }
        });
        txtCodRecurso.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtCodRecursoKeyReleased(evt);
            }
        });

        txtRecurso.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        // Leaving the name field runs a prefix search that may open a choice list and then fills
        // the code.
        txtRecurso.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtRecursoFocusLost(evt);
            }
        });

        txtValorA.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtValorA.setName("VALOR"); // NOI18N
        // Any key pressed in the minimum value ticks chkValor; typing only in txtValorB does not.
        txtValorA.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtValorAKeyPressed(evt);
            }
        });

        chkValor.setBackground(new java.awt.Color(255, 255, 255));
        chkValor.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkValor.setText("Por Valor");
        chkValor.setMaximumSize(new java.awt.Dimension(128, 23));
        chkValor.setMinimumSize(new java.awt.Dimension(128, 23));
        chkValor.setPreferredSize(new java.awt.Dimension(128, 23));
        chkValor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkValorActionPerformed(evt);
            }
        });

        jLabel27.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel27.setText("a");

        txtValorB.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtValorB.setName("VALOR"); // NOI18N

        chkRescisao.setBackground(new java.awt.Color(255, 255, 255));
        chkRescisao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkRescisao.setText("Por Rescisão ");
        chkRescisao.setMaximumSize(new java.awt.Dimension(128, 23));
        chkRescisao.setMinimumSize(new java.awt.Dimension(128, 23));
        chkRescisao.setPreferredSize(new java.awt.Dimension(128, 23));
        chkRescisao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkRescisaoActionPerformed(evt);
            }
        });

        txtDataRescisao.setForeground(new java.awt.Color(0, 0, 255));
        txtDataRescisao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataRescisao.setMask("##/##/####");
        txtDataRescisao.setName(""); // NOI18N

        jLabel5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel5.setText("a");

        txtDataRescisao2.setForeground(new java.awt.Color(0, 0, 255));
        txtDataRescisao2.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtDataRescisao2.setMask("##/##/####");
        txtDataRescisao2.setName(""); // NOI18N

        chkFuncao.setBackground(new java.awt.Color(255, 255, 255));
        chkFuncao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkFuncao.setText("Por Função");
        chkFuncao.setMaximumSize(new java.awt.Dimension(128, 23));
        chkFuncao.setMinimumSize(new java.awt.Dimension(128, 23));
        chkFuncao.setPreferredSize(new java.awt.Dimension(128, 23));
        chkFuncao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkFuncaoActionPerformed(evt);
            }
        });

        txtFuncao.setDecimalFormat("");
        txtFuncao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        txtFuncao.setName("VALOR"); // NOI18N
        txtFuncao.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtFuncaoKeyPressed(evt);
            }
        });

        chkProcesso.setBackground(new java.awt.Color(255, 255, 255));
        chkProcesso.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkProcesso.setText("Por Número do Processo");
        chkProcesso.setMaximumSize(new java.awt.Dimension(128, 23));
        chkProcesso.setMinimumSize(new java.awt.Dimension(128, 23));
        chkProcesso.setPreferredSize(new java.awt.Dimension(128, 23));

        txtProcesso1.setForeground(new java.awt.Color(0, 0, 255));
        txtProcesso1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtProcesso1.setMask("####/####");
        txtProcesso1.setName("ID_CONTRATO"); // NOI18N

        jLabel8.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel8.setText("a");

        txtProcesso2.setForeground(new java.awt.Color(0, 0, 255));
        txtProcesso2.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        txtProcesso2.setMask("####/####");
        txtProcesso2.setName("ID_CONTRATO"); // NOI18N

        jLabel1.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel1.setText("Ordem de Impressão");

        rbContrato.setBackground(new java.awt.Color(255, 255, 255));
        // The six ordering radios share GroupOrdem and start unselected, so the report has no
        // ordering until one is chosen.
        GroupOrdem.add(rbContrato);
        rbContrato.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbContrato.setText("Contrato");
        rbContrato.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbContratoActionPerformed(evt);
            }
        });

        rbFornecedor.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbFornecedor);
        rbFornecedor.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbFornecedor.setText("Fornecedor");
        rbFornecedor.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbFornecedorActionPerformed(evt);
            }
        });

        rbProcesso.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbProcesso);
        rbProcesso.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbProcesso.setText("Processo");
        rbProcesso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbProcesso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbProcessoActionPerformed(evt);
            }
        });

        rbDtInicio.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbDtInicio);
        rbDtInicio.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbDtInicio.setText("Dt. Inicio");
        rbDtInicio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbModalidade.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbModalidade);
        rbModalidade.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbModalidade.setText("Modalidade");
        rbModalidade.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        rbDtFinal.setBackground(new java.awt.Color(255, 255, 255));
        GroupOrdem.add(rbDtFinal);
        rbDtFinal.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        rbDtFinal.setText("Dt. Final");
        rbDtFinal.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rbDtFinal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rbDtFinalActionPerformed(evt);
            }
        });

        chkAplicacao.setBackground(new java.awt.Color(255, 255, 255));
        chkAplicacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkAplicacao.setText("Por Aplicação");

        txtAplicacao.setBackground(new java.awt.Color(250, 250, 255));
        txtAplicacao.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtAplicacao.setForeground(new java.awt.Color(0, 0, 102));
        txtAplicacao.setName("ID_MODALIDADE"); // NOI18N

        chkSituacao.setBackground(new java.awt.Color(255, 255, 255));
        chkSituacao.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkSituacao.setText("Por Situação do Contrato");
        chkSituacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                chkSituacaoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel6Layout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel1)
                            .add(jPanel6Layout.createSequentialGroup()
                                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jPanel6Layout.createSequentialGroup()
                                        .add(9, 9, 9)
                                        .add(rbTodas))
                                    .add(jPanel6Layout.createSequentialGroup()
                                        .add(8, 8, 8)
                                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                            .add(rbContrato)
                                            .add(rbFornecedor))))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rbProcesso)
                                    .add(rbDtInicio)
                                    .add(jPanel6Layout.createSequentialGroup()
                                        .add(2, 2, 2)
                                        .add(rbAtivo)))
                                .add(18, 18, 18)
                                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(rbModalidade)
                                    .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                        .add(rbInativo)
                                        .add(rbDtFinal))))))
                    .add(chkSituacao))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator18, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 12, Short.MAX_VALUE))
            .add(jPanel6Layout.createSequentialGroup()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(chkRecurso)
                    .add(chkValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 168, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkRescisao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 168, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkFuncao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 168, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 168, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(chkAplicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 155, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel6Layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jPanel6Layout.createSequentialGroup()
                                .add(txtCodRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 86, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 197, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel6Layout.createSequentialGroup()
                                .add(txtValorA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel27)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtValorB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(jPanel6Layout.createSequentialGroup()
                                .add(txtDataRescisao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtDataRescisao2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(txtFuncao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 65, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jPanel6Layout.createSequentialGroup()
                                .add(txtProcesso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel8)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtProcesso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 78, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(txtAplicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 287, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(chkAditivos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 253, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(0, 0, Short.MAX_VALUE))
            .add(jSeparator21)
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(chkRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtCodRecurso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkValor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtValorA, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtValorB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel27))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkRescisao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDataRescisao2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel5)
                    .add(txtDataRescisao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkFuncao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(txtFuncao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkProcesso, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 14, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtProcesso1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtProcesso2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel8))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(chkAplicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel6Layout.createSequentialGroup()
                        .add(135, 135, 135)
                        .add(jSeparator18, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jPanel6Layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtAplicacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(14, 14, 14)
                        .add(jSeparator21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(4, 4, 4)
                        .add(jLabel1)
                        .add(12, 12, 12)
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(rbContrato)
                            .add(rbProcesso)
                            .add(rbModalidade))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(rbFornecedor)
                            .add(rbDtInicio)
                            .add(rbDtFinal))
                        .add(18, 18, 18)
                        .add(chkSituacao, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(rbTodas)
                            .add(rbAtivo)
                            .add(rbInativo))))
                .add(18, 18, 18)
                .add(chkAditivos)
                .addContainerGap(28, Short.MAX_VALUE))
        );

        // jPanel3 and jPanel5 stretch with the dialog, while jPanel6 keeps a preferred width of
        // 313; the three columns share one height.
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 1002, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 332, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 313, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(19, 19, 19))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
                    .add(jPanel3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE)
                    .add(jPanel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 553, Short.MAX_VALUE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pnlCorpo also carries the key bindings that configurarAtalhos registers.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to its preferred layout, which is the size centralizar_form later
        // reads.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Runs a name search every time the name field loses focus, even when its text is unchanged or
     * empty.
     */
    private void txtFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }

    /**
     * Looks the supplier up on every key release while the code is an integer, so typing 123
     * queries for 1, 12 and 123 in turn. Text that is not an integer clears the name but leaves
     * fornecedor_encontrado at its previous value.
     */
    private void txtCodFornecedorKeyReleased(java.awt.event.KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(this.txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }

    /**
     * Clears both fields on focus loss when the last lookup found nothing, so a code whose lookup
     * failed does not stay in the field for ok() to use.
     */
    private void txtCodFornecedorFocusLost(java.awt.event.FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Preview path: ok(true).
     */
    private void btnVisualizarActionPerformed(java.awt.event.ActionEvent evt) {
        ok(true);

    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    /**
     * Print path: ok(false), the same call that F6 makes.
     */
    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {
        ok(false);
    }

    /**
     * Last aplicação code that was looked up, so leaving the field unchanged does not query again.
     * preencherRecursoPorNome also updates it.
     */
    private String ult_recurso = "";
    /**
     * When the code differs from the last one seen, looks its name up. A hit fills the name and
     * records it in ult_recurso_str, which txtRecursoFocusLost compares against; a miss clears
     * both fields. ult_recurso is updated before the query, so it keeps the code even when the
     * lookup misses.
     */
    private void txtCodRecursoFocusLost(java.awt.event.FocusEvent evt) {
        String recurso_ = txtCodRecurso.getText();
        if (ult_recurso!=recurso_){
            ult_recurso = recurso_;
            String recurso = buscarRecurso(recurso_);
            if (recurso != null) {
                txtRecurso.setText(recurso);
                ult_recurso_str = recurso;
            } else {
                // An unknown code leaves both fields empty, so ok() sees an empty code and alerts
                // if chkRecurso is ticked.
                txtCodRecurso.setText("");
                txtRecurso.setText("");
            }
        }
    }

    private void txtCodRecursoKeyReleased(java.awt.event.KeyEvent evt) {
    }
    /**
     * Last recurso name shown, set by both lookups; txtRecursoFocusLost compares against it to
     * decide whether to search again.
     */
    private String ult_recurso_str = "";
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup GroupFornecedor;
    /**
     * Holds the six ordering radios read at the end of ok().
     */
    private javax.swing.ButtonGroup GroupOrdem;
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JButton btnVisualizar;
    /**
     * Holds the Todas, Ativos and Inativos radios.
     */
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JCheckBox chkAditivo;
    private javax.swing.JCheckBox chkAditivos;
    private javax.swing.JCheckBox chkAplicacao;
    private javax.swing.JCheckBox chkContratacao;
    private javax.swing.JCheckBox chkContrato;
    private javax.swing.JCheckBox chkDataAss;
    private javax.swing.JCheckBox chkDataVcto;
    private javax.swing.JCheckBox chkDiretoria;
    private javax.swing.JCheckBox chkEmpenhado;
    private javax.swing.JCheckBox chkFornecedor;
    private javax.swing.JCheckBox chkFuncao;
    private javax.swing.JCheckBox chkLicitacao;
    private javax.swing.JCheckBox chkLiquidado;
    private javax.swing.JCheckBox chkModalidade;
    private javax.swing.JCheckBox chkObjeto;
    private javax.swing.JCheckBox chkPago;
    private javax.swing.JCheckBox chkProcesso;
    private javax.swing.JCheckBox chkRecurso;
    private javax.swing.JCheckBox chkRescisao;
    private javax.swing.JCheckBox chkSituacao;
    private javax.swing.JCheckBox chkValor;
    private javax.swing.JCheckBox ckPadraoAntigo;
    private javax.swing.JCheckBox ckPadraoNovo;
    /**
     * Holds unit names as Strings after a leading null entry.
     */
    private javax.swing.JComboBox cmbDiretoria;
    private javax.swing.JComboBox<String> cmbExercicio;
    private javax.swing.JComboBox<String> cmbLicitacao;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel27;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator10;
    private javax.swing.JSeparator jSeparator11;
    private javax.swing.JSeparator jSeparator14;
    private javax.swing.JSeparator jSeparator18;
    private javax.swing.JSeparator jSeparator21;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator8;
    private javax.swing.JSeparator jSeparator9;
    private javax.swing.JTextArea jtaObjeto;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lblEmpenhado;
    private javax.swing.JLabel lblLiquidado;
    private javax.swing.JLabel lblPago;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rbAtivo;
    private javax.swing.JRadioButton rbContrato;
    private javax.swing.JRadioButton rbDtFinal;
    private javax.swing.JRadioButton rbDtInicio;
    private javax.swing.JRadioButton rbFornecedor;
    private javax.swing.JRadioButton rbInativo;
    private javax.swing.JRadioButton rbModalidade;
    private javax.swing.JRadioButton rbProcesso;
    private javax.swing.JRadioButton rbTodas;
    private javax.swing.JScrollPane scpObjeto;
    private javax.swing.JTextField txtAditivoA;
    /**
     * Holds the CampoValor aplicação entries.
     */
    private javax.swing.JComboBox txtAplicacao;
    private EddyNumericField txtCodFornecedor;
    private EddyNumericField txtCodRecurso;
    /**
     * Holds the CampoValor genre entries.
     */
    private javax.swing.JComboBox txtContratacao;
    private EddyFormattedTextField txtDataAss1;
    private EddyFormattedTextField txtDataAss2;
    private EddyFormattedTextField txtDataRescisao;
    private EddyFormattedTextField txtDataRescisao2;
    private EddyFormattedTextField txtDataVcto1;
    private EddyFormattedTextField txtDataVcto2;
    private javax.swing.JTextField txtDiretoria;
    private javax.swing.JTextField txtEmpenhadoA;
    private javax.swing.JTextField txtEmpenhadoB;
    private javax.swing.JTextField txtFornecedor;
    private EddyNumericField txtFuncao;
    private javax.swing.JTextField txtLiquidadoA;
    private javax.swing.JTextField txtLiquidadoB;
    /**
     * Holds one Valor per modalidade, with no initial selection.
     */
    private javax.swing.JComboBox txtModalidade;
    private EddyFormattedTextField txtNumero;
    private EddyFormattedTextField txtNumero1;
    private javax.swing.JTextField txtPagoA;
    private javax.swing.JTextField txtPagoB;
    private EddyFormattedTextField txtProcesso1;
    private EddyFormattedTextField txtProcesso2;
    private javax.swing.JTextField txtRecurso;
    private EddyNumericField txtValorA;
    private EddyNumericField txtValorB;
    // End of variables declaration//GEN-END:variables

    private void txtRecursoFocusLost(java.awt.event.FocusEvent evt) {
        // A name search runs when the field is empty or differs from the last known name. Typing a
        // name and leaving the field fills the code through preencherRecursoPorNome.
        if (txtRecurso.getText().length()==0||!txtRecurso.getText().equals(ult_recurso_str)){            
            // A hit in preencherRecursoPorNome replaces this with the "id - nome" text from
            // buscarRecurso_, which is also what the name field then shows; a lookup by code in
            // txtCodRecursoFocusLost shows the name alone.
            ult_recurso_str = txtRecurso.getText();
            preencherRecursoPorNome(txtRecurso.getText());            
        }
    }

    private void chkValorActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Typing into the minimum value ticks Por Valor, so an entered range is not ignored for lack
     * of the tick.
     */
    private void txtValorAKeyPressed(java.awt.event.KeyEvent evt) {
        chkValor.setSelected(true);
    }

    /**
     * Shows the free-text diretoria and hides the combo. Unticking the box changes nothing, so the
     * last shown input stays visible; with both padrão boxes unticked, ok() adds no diretoria
     * filter.
     */
    private void ckPadraoAntigoActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckPadraoAntigo.isSelected()) {
            txtDiretoria.setVisible(true);
            cmbDiretoria.setVisible(false);
            ckPadraoNovo.setSelected(false);
        }
    }

    /**
     * Mirror of the Padrão Antigo handler: shows the combo of unit names loaded by
     * preencherDiretoria and hides the text field.
     */
    private void ckPadraoNovoActionPerformed(java.awt.event.ActionEvent evt) {
        if (ckPadraoNovo.isSelected()) {
            cmbDiretoria.setVisible(true);
            txtDiretoria.setVisible(false);
            ckPadraoAntigo.setSelected(false);
        }
    }

    private void chkRescisaoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void chkFuncaoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void txtFuncaoKeyPressed(java.awt.event.KeyEvent evt) {

    }

    private void txtAditivoAActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * A selection change fires DESELECTED for the old item and SELECTED for the new one. Reacting
     * to SELECTED alone reloads the licitação list once per change, and the reload discards any
     * licitação picked before.
     */
    private void cmbExercicioItemStateChanged(java.awt.event.ItemEvent evt) {
        if (evt.getStateChange() == ItemEvent.SELECTED) {
            preencherLicitacao(cmbExercicio.getSelectedItem().toString());
        }
    }

    /**
     * Keeps the sub-filter widgets in step with the box; ok() also checks chkLicitacao before
     * reading them.
     */
    private void chkLicitacaoActionPerformed(java.awt.event.ActionEvent evt) {
        if (chkLicitacao.isSelected()) {
            habilitarCamposLicitacao(true);
        } else {
            habilitarCamposLicitacao(false);
        }
    }

    private void chkLicitacaoMouseClicked(java.awt.event.MouseEvent evt) {
    }

    private void jtaObjetoKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void jtaObjetoFocusLost(java.awt.event.FocusEvent evt) {

    }

    private void jtaObjetoFocusGained(java.awt.event.FocusEvent evt) {
    }

    private void chkObjetoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void chkAditivosActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void rbAtivoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void rbTodasActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void chkSituacaoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void rbDtFinalActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void rbProcessoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void rbFornecedorActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void rbContratoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    private void chkLiquidadoActionPerformed(java.awt.event.ActionEvent evt) {

    }

    /**
     * Looks the name up by code in the current órgão through Funcao.buscarNomeFornecedor. A null
     * result becomes an empty name and marks the lookup as failed for txtCodFornecedorFocusLost.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, id_orgao, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;            
            return "";
        }
    }

    /**
     * Name search through Funcao.buscarFornecedor with the caption "Fornecedores similares". A
     * result array puts element 0 in the code field and element 1 in the name field; null clears
     * both and marks the lookup as failed.
     */
    private void buscarFornecedor(String nome) {
        String fornecedor[] = Funcao.buscarFornecedor(acesso, id_orgao, nome, "Fornecedores similares", false);
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }

    /**
     * Exact lookup of a recurso by id. It returns the NOME of the first row, or null when no row
     * matches, which txtCodRecursoFocusLost uses to clear both fields.
     */
    private String buscarRecurso(String id_recurso) {
        String sql = " SELECT NOME FROM CONTABIL_RECURSO WHERE ID_RECURSO = "+Util.quotarStr(id_recurso);
        Vector v = acesso.getMatrizPura(sql);
        if (v.size()==0){
            return null;
        }else{
            return Util.extrairStr(((Object[])v.get(0))[0]);
        }
    }
    
    /**
     * Prefix search on the upper-cased name: nome "sau" builds LIKE 'SAU%' against UPPER(NOME).
     * With several matches it opens a modal DlgLista of "id - nome" labels, and with exactly one
     * it returns that row. With none, or when the callback gets index -1, it returns null. A
     * result holds the id at index 0 and the "id - nome" label at index 1.
     */
    public String[] buscarRecurso_(String nome) {
        String sql = " SELECT ID_RECURSO, ID_RECURSO||' - '||NOME FROM CONTABIL_RECURSO WHERE UPPER(NOME) LIKE " + Util.quotarStr(nome.toUpperCase() + '%');
        sql += " ORDER BY ID_RECURSO ";
        final Vector matriz = acesso.getMatrizPura(sql);
        if (matriz.size() > 1) {
            EddyListModel mdl = new EddyListModel();
            // The list model is filled in matriz order, so the index the callback receives maps
            // straight back to the same matriz row.
            for (int i = 0; i < matriz.size(); i++) {
                mdl.addElement(((Object[]) matriz.get(i))[1].toString());
            }

            // A final array lets the anonymous callback hand its choice back to this method.
            final String saida[] = new String[2];
            DlgLista.Callback callback = new DlgLista.Callback() {

                @Override
                public void acao(int indice) {
                    if (indice == -1) {
                        saida[0] = null;
                        saida[1] = null;
                    } else {
                        Object[] lin = (Object[]) matriz.get(indice);
                        saida[0] = lin[0].toString();
                        saida[1] = lin[1].toString();
                    }
                }
            };

            // The dialog is modal, so setVisible blocks until the user closes it and the callback
            // has run; only then is saida read.
            DlgLista lista = new DlgLista(null, true, mdl, callback, "setores similares");
            lista.setVisible(true);
            // Both entries are null when the choice was cancelled (index -1) or the callback did
            // not run.
            if (saida[0] == null && saida[1] == null) {
                return null;
            }
            return saida;
        } else if (matriz.size() == 1) {
            Object[] lin = (Object[]) matriz.get(0);
            // A single match is returned without asking the user.
            return new String[]{Util.extrairStr(lin[0]), Util.extrairStr(lin[1])};
        }
        return null;
    }

    /**
     * Fills the code and name from a name search and updates both memo fields, so each focus
     * handler compares against the values now shown. A miss clears both fields but leaves the memo
     * fields as they were.
     */
    private void preencherRecursoPorNome(String nome) {
        String[] recurso = buscarRecurso_(nome);
        if (recurso != null) {
            txtCodRecurso.setText(recurso[0]);
            ult_recurso = recurso[0];
            ult_recurso_str = recurso[1];
            txtRecurso.setText(recurso[1]);
        } else {
            txtCodRecurso.setText("");
            txtRecurso.setText("");
        }
    }
}
