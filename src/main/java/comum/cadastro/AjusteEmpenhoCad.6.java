package comum.cadastro;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;
import java.sql.ResultSet;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class AjusteEmpenhoCad extends JFrame {

    private EddyTableModel mdlContratados, mdlContratantes, mdlAjustes, mdlExecucoes;
    private final Acesso acesso;
    String id_orgao;
    DadosAjuste dadosAjuste;
    DadosExecucao dadosExecucao;
    private JComboBox cbAplicacaoSansoes;
    private JComboBox cbCorpoTecnico;
    private JComboBox cbDesignouFiscal;
    private JComboBox cbExecucaoDeAcordo;
    private JComboBox cbExisteControle;
    private JComboBox cbExisteTermo;
    private JComboBox cbExisteVistoria;
    private JComboBox cbFormaRecebimento;
    private JComboBox cbHouveConferenciaMedicao;
    private JComboBox cbHouveInexecucao;
    private JComboBox cbHouveSupressaoObra;
    private JComboBox cbHouveTransferencia;
    private JComboBox cbImportacao;
    private JComboBox cbMotivoAceito;
    private JComboBox cbNumFuncionarios;
    private JComboBox cbObraParalisada;
    private JComboBox cbPreposto;
    private JComboBox cbPrestacaoServico;
    private JComboBox cbRegime;
    private JComboBox cbResponsavelRecebimentoTI;
    private JComboBox cbResponsavelTI;
    private JComboBox cbSituacaoAjuste;
    private JLabel lblResponsavelRecebimentoTI;
    private JLabel lblResponsavelTI;
    private JPanel pnlAplicacaoSancoes;
    private JPanel pnlDadosConferenciaMedicao;
    private JPanel pnlDataAbertura;
    private JPanel pnlExecucaoEngenharia;
    private JPanel pnlExecucaoPgntasExtrasObra;
    private JPanel pnlMotivoInexecucao;
    private JPanel pnlMotivoParalisacao;
    private JPanel pnlResponsaveis;
    private JPanel pnlRespostaSim;
    private JComboBox txtCodTipoDocumento;
    private JTextField txtCodigoAjuste;
    private EddyFormattedTextField txtCpfContratado;
    private EddyFormattedTextField txtCpfContratante;
    private EddyFormattedTextField txtDataAberturaProcesso;
    private EddyFormattedTextField txtDataConferencia;
    private EddyFormattedTextField txtDataEmpenho;
    private EddyFormattedTextField txtDataEntregaExecucao;
    private EddyFormattedTextField txtDataRecebimento;
    private JTextField txtEmailPessoalContratado;
    private JTextField txtEmailPessoalContratante;
    private JTextField txtEmailProfissionalContratado;
    private JTextField txtEmailProfissionalContratante;
    private EddyFormattedTextField txtEmpenho;
    private EddyFormattedTextField txtEmpenhoExecucao;
    private JTextArea txtMotivo;
    private JTextArea txtMotivoInexecucao;
    private JTextArea txtMotivoParalisacao;
    private JTextField txtNomeContratado;
    private JTextField txtNomeContratante;
    private JTextField txtNomeRazaoSocial;
    private JTextField txtNumeroMedicao;
    private JTextField txtOF;
    private JTextField txtPercentualExecutado;
    private EddyNumericField txtValorEmpenho;
    private EddyNumericField txtValorNotaFiscal;

    /**
     * Hides every panel and label that depends on an answer elsewhere in the form, so that later
     * selections can reveal only what applies.
     */
    private void escondeElementos() {
        pnlExecucaoPgntasExtrasObra.setVisible(false);
        pnlAplicacaoSancoes.setVisible(false);
        pnlMotivoParalisacao.setVisible(false);
        pnlMotivoInexecucao.setVisible(false);
        pnlDadosConferenciaMedicao.setVisible(false);
        pnlResponsaveis.setVisible(false);
        pnlRespostaSim.setVisible(false);
        pnlDataAbertura.setVisible(false);
        pnlExecucaoEngenharia.setVisible(false);
        lblResponsavelTI.setVisible(false);
        cbResponsavelTI.setVisible(false);
        lblResponsavelRecebimentoTI.setVisible(false);
        cbResponsavelRecebimentoTI.setVisible(false);
    }

    /**
     * Sets up the contracted, contracting, both responsible-person, adjustment and execution
     * tables. The models must exist before any method that fills or clears them runs.
     */
    private void iniciarTabelas() {
        iniciarTabelaContratados();
        iniciarTabelaContratantes();
        iniciarTabelaResponsaveis();
        iniciarTabelaResponsaveisMed();
        iniciarTabelaAjustes();
        iniciarTabelaExecucao();
    }

    /**
     * Loads the selected adjustment row into dadosAjuste and the form. The columns are read by
     * fixed position: 0 is the adjustment, 1 the commitment/year, 2 the code, 3 the regempenho, 4
     * the purchase and 5 the price registry.
     */
    private void buscaDadosAjuste(int linha) {
        EddyTableModel.Row r = mdlAjustes.getRow(linha);
        // the last four digits of the commitment number are the fiscal year
        String id_emp = r.getCell(1).getData().toString().replace("/", "").trim();
        dadosAjuste.setIdAjuste(Util.extrairInteiro(r.getCell(0).getData().toString()));
        // The digits before the last four are the commitment id. For example, "123/2023" becomes
        // "1232023", which gives id 123 and year 2023.
        dadosAjuste.setIdEmpenho(Util.extrairInteiro(id_emp.substring(0, id_emp.length() - 4)));
        dadosAjuste.setCodigoAjuste(r.getCell(2).getData() != null ? r.getCell(2).getData().toString() : "");
        dadosAjuste.setIdRegempenho(Util.extrairInteiro(r.getCell(3).getData()));
        dadosAjuste.setIdCompra(Util.extrairInteiro(r.getCell(4).getData()));
        dadosAjuste.setIdAtaregistro(r.getCell(5).getData() != null ? r.getCell(5).getData().toString() : "");
        dadosAjuste.setExercicioEmpenho(Util.extrairInteiro(id_emp.substring(id_emp.length() - 4, id_emp.length())));

        // The id and year are joined back into one digit run so the commitment field's mask can
        // format them again. For example, 123 and 2023 become "1232023".
        txtEmpenho.setText(dadosAjuste.getIdEmpenho() + String.valueOf(dadosAjuste.getExercicioEmpenho()));
        ajustaMascaraEmpenho(true, true);
        txtCodigoAjuste.setText(dadosAjuste.getCodigoAjuste());
        // A purchase id of 0 means there is no purchase order, so the field is left empty instead
        // of showing "0".
        txtOF.setText(Util.extrairStr(dadosAjuste.getIdCompra() != 0 ? dadosAjuste.getIdCompra() : ""));

        String sql = "SELECT C.VALOR, C.DATA, F.ID_FORNECEDOR, F.ID_TIPO "
                + "FROM CONTABIL_EMPENHO C "
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = C.ID_FORNECEDOR "
                + "       AND F.ID_ORGAO = C.ID_ORGAO "
                + "WHERE C.ID_EMPENHO = " + dadosAjuste.getIdEmpenho()
                + " AND C.ID_EXERCICIO = " + dadosAjuste.getExercicioEmpenho()
                + " AND C.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND C.TIPO_DESPESA IN('EMO')";

        try {
            ResultSet rs = acesso.getQuery(sql);
            // Only the first matching commitment row is used. If nothing matches, the value, date,
            // supplier and document type fields keep whatever they held before.
            if (rs.next()) {
                dadosAjuste.setValorEmpenho(rs.getDouble("VALOR"));
                dadosAjuste.setDataEmpenho(rs.getString("DATA"));
                String nome_fornecedor = "";

                // The null test uses getString because getInt returns 0 for SQL NULL. A missing
                // supplier would otherwise be looked up as supplier 0.
                if (rs.getString("ID_FORNECEDOR") != null) {
                    nome_fornecedor = comum.Funcao.buscarNomeFornecedor(acesso, id_orgao, rs.getInt("ID_FORNECEDOR"));
                }
                // The document type is only changed when the supplier has one, so a NULL type
                // leaves the combo's previous selection in place.
                if (rs.getString("ID_TIPO") != null) {
                    Valor v = new Valor();
                    v.setValor(rs.getInt("ID_TIPO"));
                    txtCodTipoDocumento.setSelectedItem(v);
                }
                txtValorEmpenho.setText(Util.parseSqlToBrFloat(dadosAjuste.getValorEmpenho()));
                txtDataEmpenho.setText(Util.parseSqlToBrDate(dadosAjuste.getDataEmpenho()));
                txtNomeRazaoSocial.setText(nome_fornecedor);
                verificaObjetoProcesso(false);
            }
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao buscar dados do empenho do ajuste");
            ex.printStackTrace();
        }
        // Both tables are refreshed even when the query failed or found no commitment.
        preencherTabelaContratados();
        preencherTabelaContratantes();
    }

    /**
     * Clears only the adjustment form fields and the two people tables. The values held in
     * dadosAjuste are left unchanged.
     */
    private void limpaFormularioAjuste() {
        txtEmpenho.setText("");
        txtOF.setText("");
        txtCodigoAjuste.setText("");
        txtCodTipoDocumento.setSelectedIndex(-1);
        txtNomeRazaoSocial.setText("");
        txtDataEmpenho.setText("");
        txtValorEmpenho.setText("");
        txtCpfContratado.setText("");
        txtNomeContratado.setText("");
        txtEmailProfissionalContratado.setText("");
        txtEmailPessoalContratado.setText("");
        txtCpfContratante.setText("");
        txtNomeContratante.setText("");
        txtEmailProfissionalContratante.setText("");
        txtEmailPessoalContratante.setText("");
        mdlContratados.clearRows();
        mdlContratantes.clearRows();
    }

    /**
     * A null row means the commitment comes from the typed field. A row index means it comes from
     * the executions table. An index of -1 means nothing is selected in that table.
     */
    private void buscaDadosEmpenhoExecucao(Integer linha) {
        if (linha != null && linha == -1) {
            Util.mensagemAlerta("Selecione um item");
            return;
        }
        // From the table, the id (cell 28) and the year (cell 34) are concatenated without a
        // separator, giving the same digit layout as the unmasked typed text.
        String id_emp = linha == null ? Util.desmascarar(txtEmpenhoExecucao.getMask(), txtEmpenhoExecucao.getText()).trim() : mdlExecucoes.getRow(linha).getCell(28).getData().toString() + mdlExecucoes.getRow(linha).getCell(34).getData().toString();
        // An empty typed field is ignored silently, with no alert.
        if (id_emp.equals("") && linha == null) {
            return;
        }

        // At least five digits are required: the four-digit year plus at least one digit of
        // commitment id.
        if (id_emp.length() < 5) {
            Util.mensagemAlerta("Empenho inválido");
            return;
        }
        ajustaMascaraEmpenho(false, false);

        // When a row is given, id and year are taken straight from their own cells rather than by
        // splitting the joined string.
        dadosExecucao.setIdEmpenho(linha != null ? Util.extrairInteiro(mdlExecucoes.getRow(linha).getCell(28).getData()) : Util.extrairInteiro(id_emp.substring(0, id_emp.length() - 4)));
        dadosExecucao.setIdExercicioEmpenho(linha != null ? Util.extrairInteiro(mdlExecucoes.getRow(linha).getCell(34).getData()) : Util.extrairInteiro(id_emp.substring(id_emp.length() - 4, id_emp.length())));
        // This may alert and clear the execution form when the commitment does not exist.
        // Execution still continues, and the final validity check decides the outcome.
        verificaValorEmpenho();

        if (linha != null) {
            int situacao = 0;
            // The situation cell holds the display alias, so its numeric value is found by
            // matching aliases. There is no break, so the last match wins, and 0 remains when no
            // alias matches.
            for (int i = 0; i < cbSituacaoAjuste.getItemCount(); i++) {
                if (((Valor) cbSituacaoAjuste.getItemAt(i)).getAlias().equals(mdlExecucoes.getRow(linha).getCell(1).getData().toString())) {
                    situacao = Util.extrairInteiro(((Valor) cbSituacaoAjuste.getItemAt(i)).getValor());
                }
            }
            dadosExecucao.setDataEntrega(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(0).getData()));
            dadosExecucao.setSituacao(situacao);
            dadosExecucao.setRegime(Util.extrairInteiro(mdlExecucoes.getRow(linha).getCell(2).getData()));
            dadosExecucao.setImportacao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(3).getData()));
            dadosExecucao.setPactuado(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(4).getData()));
            dadosExecucao.setObraParalisada(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(5).getData()));
            dadosExecucao.setFormaRecebimento(Util.extrairInteiro(mdlExecucoes.getRow(linha).getCell(6).getData()));
            dadosExecucao.setDataRecebimento(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(7).getData()));
            dadosExecucao.setTermoAssinado(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(8).getData()));
            dadosExecucao.setVistoria(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(9).getData()));
            dadosExecucao.setInexecucao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(10).getData()));
            dadosExecucao.setMotivo(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(11).getData()));
            // Cell 12 is not read here. The motive-accepted combo is later set from
            // getMotivoAceito, which this method never assigns.
            dadosExecucao.setMotivoInexecucao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(13).getData()));
            dadosExecucao.setAplicacaoSancoes(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(14).getData()));
            dadosExecucao.setPrestacaoServicos(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(15).getData()).trim());
            dadosExecucao.setHouveTransferencia(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(16).getData()).trim());
            dadosExecucao.setNumeroFuncionariosCorresponde(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(17).getData()).trim());
            dadosExecucao.setExisteControle(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(18).getData()).trim());
            dadosExecucao.setHouveMedicao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(19).getData()).trim());
            dadosExecucao.setNumeroMedicao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(20).getData()));
            dadosExecucao.setDataMedicao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(21).getData()));
            dadosExecucao.setPercentualMedicao(Util.extrairDouble(mdlExecucoes.getRow(linha).getCell(22).getData()));
            dadosExecucao.setHouveSupressao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(23).getData()));
            dadosExecucao.setMotivoParalisacao(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(24).getData()));
            dadosExecucao.setIdExecucao(Util.extrairInteiro(mdlExecucoes.getRow(linha).getCell(25).getData()));
            dadosExecucao.setValorNota(Util.extrairDouble(mdlExecucoes.getRow(linha).getCell(29).getData()));
            dadosExecucao.setCorpoTecnico(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(30).getData()).trim());
            dadosExecucao.setPreposto(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(31).getData()).trim());
            dadosExecucao.setFiscal(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(32).getData()).trim());
            dadosExecucao.setDataAberturaProcesso(Util.extrairStr(mdlExecucoes.getRow(linha).getCell(33).getData()));

            // The mask is set before the text so the joined digits are formatted as id/year.
            txtEmpenhoExecucao.setMask("#####/####");
            txtEmpenhoExecucao.setText(dadosExecucao.getIdEmpenho() + "" + dadosExecucao.getIdExercicioEmpenho());
            ajustaMascaraEmpenho(false, false);

            txtDataEntregaExecucao.setText(dadosExecucao.getDataEntrega());
            txtMotivo.setText(dadosExecucao.getMotivo());
            txtMotivoParalisacao.setText(dadosExecucao.getMotivoParalisacao());
            txtDataRecebimento.setText(dadosExecucao.getDataRecebimento());
            txtMotivoInexecucao.setText(dadosExecucao.getMotivoInexecucao());
            txtDataAberturaProcesso.setText(dadosExecucao.getDataAberturaProcesso());
            txtNumeroMedicao.setText(dadosExecucao.getNumeroMedicao());
            txtDataConferencia.setText(dadosExecucao.getDataMedicao());
            txtValorNotaFiscal.setText(Util.parseSqlToBrFloat(dadosExecucao.getValorNota()));
            txtPercentualExecutado.setText(Util.parseSqlToBrFloat(dadosExecucao.getPercentualMedicao()));
            // This runs after the note value and percentage fields are filled, so it works from
            // the loaded values.
            calculaPorcentagem();

            // Each combo is selected by building a Valor that carries only the stored value, so
            // selection depends on how Valor matches items in the combo.
            Valor v = new Valor();
            v.setValor(dadosExecucao.getSituacao());
            cbSituacaoAjuste.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getRegime());
            cbRegime.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getImportacao());
            cbImportacao.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getPactuado());
            cbExecucaoDeAcordo.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getObraParalisada());
            cbObraParalisada.setSelectedItem(v);

            v = new Valor();
            // A receipt form of 0 stands for "not informed" and is mapped to a null value, so no
            // real option is matched.
            v.setValor(dadosExecucao.getFormaRecebimento() != 0 ? dadosExecucao.getFormaRecebimento() : null);
            cbFormaRecebimento.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getTermoAssinado());
            cbExisteTermo.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getVistoria());
            cbExisteVistoria.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getInexecucao());
            cbHouveInexecucao.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getAplicacaoSancoes());
            cbAplicacaoSansoes.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getPrestacaoServicos());
            cbPrestacaoServico.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getHouveTransferencia());
            cbHouveTransferencia.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getNumeroFuncionariosCorresponde());
            cbNumFuncionarios.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getExisteControle());
            cbExisteControle.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getCorpoTecnico());
            cbCorpoTecnico.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getPreposto());
            cbPreposto.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getFiscal());
            cbDesignouFiscal.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getHouveMedicao());
            cbHouveConferenciaMedicao.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getHouveSupressao());
            cbHouveSupressaoObra.setSelectedItem(v);

            v = new Valor();
            v.setValor(dadosExecucao.getMotivoAceito());
            cbMotivoAceito.setSelectedItem(v);
            
            // The responsible-person tables are reloaded only for an existing execution row, and
            // only after dadosExecucao holds that row's ids.
            preencherTabelaResponsaveis();
            preencherTabelaResponsaveisMed();
        }
        // The validity check runs last, after all fields are filled. An invalid commitment clears
        // everything that was just loaded.
        if (!isEmpenhoExecucaoValida()) {
            limpaFormularioExecucao();
        } else {
            verificaObjetoProcesso(true);
        }
    }

    /**
     * Looks up the execution's commitment for this organ, with expense type EMO only. It stores
     * the value when the commitment is found and clears the execution form when it is not. The
     * ID_REGEMPENHO column is selected but not read.
     */
    private void verificaValorEmpenho() {
        String sql = "SELECT ID_REGEMPENHO, VALOR FROM CONTABIL_EMPENHO "
                + "WHERE ID_EMPENHO = " + dadosExecucao.getIdEmpenho() + " "
                + "AND ID_EXERCICIO = " + dadosExecucao.getIdExercicioEmpenho() + " "
                + "AND ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND TIPO_DESPESA IN('EMO')";
        try {
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next()) {
                dadosExecucao.setValorEmpenho(rs.getDouble("VALOR"));
            } else {
                // Only the first row matters. The result set is closed on both branches, but not
                // when an exception is thrown.
                Util.mensagemAlerta("Empenho não encontrado");
                limpaFormularioExecucao();
            }
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao buscar dados do empenho");
            ex.printStackTrace();
        }
    }
}
