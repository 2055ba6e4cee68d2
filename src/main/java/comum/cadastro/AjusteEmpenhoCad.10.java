package comum.cadastro;

import componente.Acesso;
import componente.CampoValor;
import componente.Util;
import eddydata.modelo.tabela.EddyTableModel;
import java.sql.ResultSet;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * Window for registering adjustments linked to commitments (AJUSTE_EMPENHO) and their executions.
 * The GEN markers show that the form layout and event wiring are managed by a GUI builder, and the
 * handlers mostly delegate to helper methods.
 */
public class AjusteEmpenhoCad extends JFrame {

    private EddyTableModel mdlAjustes;
    private final Acesso acesso;
    String id_orgao;
    private JComboBox cbExecucaoDeAcordo;
    private JComboBox cbHouveConferenciaMedicao;
    private JComboBox cbHouveInexecucao;
    private JComboBox cbObraParalisada;
    private JComboBox cbPrestacaoServico;
    private JPanel pnlAplicacaoSancoes;
    private JPanel pnlDadosConferenciaMedicao;
    private JPanel pnlDataAbertura;
    private JPanel pnlExecucaoPgntasExtrasObra;
    private JPanel pnlMotivoInexecucao;
    private JPanel pnlMotivoParalisacao;
    private JPanel pnlResponsaveis;
    private JPanel pnlRespostaSim;
    private JTable tblAjustes;
    private JTable tblExecucoes;
    private JComboBox txtExercicio;
    private JComboBox txtMeses;

    private void cbExecucaoDeAcordoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbExecucaoDeAcordoActionPerformed
        // Only index 1 shows the stoppage reason panel. The visibility rule depends on the
        // position of the item in the combo, not on its text.
        pnlMotivoParalisacao.setVisible(cbExecucaoDeAcordo.getSelectedIndex() == 1);
    }//GEN-LAST:event_cbExecucaoDeAcordoActionPerformed

    private void cbObraParalisadaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbObraParalisadaActionPerformed
        // Only index 0 shows the extra-payments panel. This is the opposite index from the rule
        // for cbExecucaoDeAcordo, so each combo's item order must be checked separately.
        pnlExecucaoPgntasExtrasObra.setVisible(cbObraParalisada.getSelectedIndex() == 0);
    }//GEN-LAST:event_cbObraParalisadaActionPerformed

    private void cbHouveInexecucaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbHouveInexecucaoActionPerformed
        // Indexes 0 and 1 both show the reason and opening date panels, while only index 0 also
        // shows the sanctions panel. The handler depends on the order of the combo items, so
        // reordering them changes which panels appear.
        pnlMotivoInexecucao.setVisible((cbHouveInexecucao.getSelectedIndex() == 0) || (cbHouveInexecucao.getSelectedIndex() == 1));
        pnlDataAbertura.setVisible((cbHouveInexecucao.getSelectedIndex() == 0) || (cbHouveInexecucao.getSelectedIndex() == 1));
        pnlAplicacaoSancoes.setVisible(cbHouveInexecucao.getSelectedIndex() == 0);
    }//GEN-LAST:event_cbHouveInexecucaoActionPerformed

    private void cbHouveConferenciaMedicaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbHouveConferenciaMedicaoActionPerformed
        // Both panels follow the same index, so the measurement data and the responsible persons
        // are always shown or hidden together.
        pnlDadosConferenciaMedicao.setVisible(cbHouveConferenciaMedicao.getSelectedIndex() == 0);
        pnlResponsaveis.setVisible(cbHouveConferenciaMedicao.getSelectedIndex() == 0);
    }//GEN-LAST:event_cbHouveConferenciaMedicaoActionPerformed

    private void txtEmpenhoExecucaoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenhoExecucaoFocusLost
        // Passing null means no table row is given, so the lookup is driven by the typed
        // commitment and not by a row of tblExecucoes.
        buscaDadosEmpenhoExecucao(null);
    }//GEN-LAST:event_txtEmpenhoExecucaoFocusLost

    private void btnAdicionarResponsavelRecebimentoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdicionarResponsavelRecebimentoActionPerformed
        adicionarResponsavel();
    }//GEN-LAST:event_btnAdicionarResponsavelRecebimentoActionPerformed

    private void lblRemoverResponsavelRecebimentoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverResponsavelRecebimentoMouseClicked
        removerResponsavel();
    }//GEN-LAST:event_lblRemoverResponsavelRecebimentoMouseClicked

    private void btnAdicionarResponsavelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdicionarResponsavelActionPerformed
        adicionarResponsavelMed();
    }//GEN-LAST:event_btnAdicionarResponsavelActionPerformed

    private void lblRemoverResponsavelMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverResponsavelMouseClicked
        removerResponsavelMed();
    }//GEN-LAST:event_lblRemoverResponsavelMouseClicked

    private void lblRemoverContratadoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverContratadoMouseClicked
        removerContratado();
    }//GEN-LAST:event_lblRemoverContratadoMouseClicked

    private void lblRemoverContratanteMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverContratanteMouseClicked
        removerContratante();
    }//GEN-LAST:event_lblRemoverContratanteMouseClicked

    private void btnAdicionarContratadoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdicionarContratadoActionPerformed
        adicionarContratado();
    }//GEN-LAST:event_btnAdicionarContratadoActionPerformed

    private void btnAdicionarContratanteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdicionarContratanteActionPerformed
        adicionarContratante();
    }//GEN-LAST:event_btnAdicionarContratanteActionPerformed

    private void txtEmpenhoFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenhoFocusLost
        buscaDadosEmpenho();
    }//GEN-LAST:event_txtEmpenhoFocusLost

    private void btnAdicionarAjusteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnAdicionarAjusteActionPerformed
        adicionarAjuste();
    }//GEN-LAST:event_btnAdicionarAjusteActionPerformed

    private void btnSalvarAjusteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarAjusteActionPerformed
        alterarAjuste();
    }//GEN-LAST:event_btnSalvarAjusteActionPerformed

    private void lblRemoverAjusteMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverAjusteMouseClicked
        removerAjuste();
    }//GEN-LAST:event_lblRemoverAjusteMouseClicked

    private void btnVisualizarAjusteActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnVisualizarAjusteActionPerformed
        // getSelectedRow returns -1 when no row is selected. Stopping here keeps -1 from being
        // passed on as a row index.
        if (tblAjustes.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return;
        }

        buscaDadosAjuste(tblAjustes.getSelectedRow());
    }//GEN-LAST:event_btnVisualizarAjusteActionPerformed

    private void btnSalvarAlteracaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarAlteracaoActionPerformed
        alterarExecucao();
    }//GEN-LAST:event_btnSalvarAlteracaoActionPerformed

    private void btnDadosExecucaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnDadosExecucaoActionPerformed
        // Unlike the visualize handler, this one passes -1 on when no execution row is selected.
        buscaDadosEmpenhoExecucao(tblExecucoes.getSelectedRow());
    }//GEN-LAST:event_btnDadosExecucaoActionPerformed

    private void cbPrestacaoServicoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbPrestacaoServicoActionPerformed
        // Only index 1 shows the panel for the "yes" answer.
        pnlRespostaSim.setVisible(cbPrestacaoServico.getSelectedIndex() == 1);
    }//GEN-LAST:event_cbPrestacaoServicoActionPerformed

    private void btnSalvarNovaExecucaoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovaExecucaoActionPerformed
        adicionarExecucao();
    }//GEN-LAST:event_btnSalvarNovaExecucaoActionPerformed

    private void txtValorNotaFiscalFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtValorNotaFiscalFocusLost
        calculaPorcentagem();
    }//GEN-LAST:event_txtValorNotaFiscalFocusLost

    private void lblRemoverExecucaoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblRemoverExecucaoMouseClicked
        removerExecucao();
    }//GEN-LAST:event_lblRemoverExecucaoMouseClicked

    private void txtEmpenhoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenhoFocusGained
        // The two flags differ between the commitment field and the execution commitment field, so
        // each focus handler requests its own mask setup.
        ajustaMascaraEmpenho(true, true);
    }//GEN-LAST:event_txtEmpenhoFocusGained

    private void txtEmpenhoExecucaoFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_txtEmpenhoExecucaoFocusGained
        ajustaMascaraEmpenho(true, false);
    }//GEN-LAST:event_txtEmpenhoExecucaoFocusGained

    private void chkSelecionarTodasExecucoesActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_chkSelecionarTodasExecucoesActionPerformed
        marcaExecucoes();
    }//GEN-LAST:event_chkSelecionarTodasExecucoesActionPerformed

    private void txtNomeRazaoSocialActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtNomeRazaoSocialActionPerformed
    }//GEN-LAST:event_txtNomeRazaoSocialActionPerformed

    private void txtExercicioItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_txtExercicioItemStateChanged
        // The list is cleared before querying, so if the query fails the table is left empty
        // rather than showing rows from the previous filter.
        mdlAjustes.clearRows();
        // Only adjustments whose commitment has TIPO_DESPESA 'EMO' are listed, matched on
        // commitment id, fiscal year and ORGAO. The year comes straight from the selected item of
        // txtExercicio, and the month filter is left out when the month combo has no selection or
        // its CampoValor campo is "0". For example, a campo of "3" adds EXTRACT(MONTH FROM C.DATA)
        // = 3.
        String sql = "SELECT DISTINCT A.ID_AJUSTE, A.ID_EMPENHO, C.CODIGO_AJUSTE,C.ID_REGEMPENHO, C.ID_CONTRATO,"
                + " C.ID_COMPRA, C.ID_ATAREGISTRO,A.EXERCICIO_EMPENHO FROM AJUSTE_EMPENHO A "
                + " INNER JOIN CONTABIL_EMPENHO C ON C.ID_EMPENHO = A.ID_EMPENHO     AND C.ID_EXERCICIO = A.EXERCICIO_EMPENHO "
                + "     AND C.ID_ORGAO = A.ID_ORGAO      AND C.TIPO_DESPESA IN ('EMO') WHERE A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and c.id_exercicio = " + txtExercicio.getSelectedItem()
                + (txtMeses.getSelectedItem() != null
                ? (("0").equals(((CampoValor) txtMeses.getSelectedItem()).getCampo())
                ? ""
                : " AND EXTRACT(MONTH FROM C.DATA) = " + ((CampoValor) txtMeses.getSelectedItem()).getCampo()) : "");
        try {
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlAjustes.addRow();
                r.getCell(0).setData(rs.getInt("ID_AJUSTE"));
                // Column 1 shows the commitment as id/year, for example 15/2023. ID_CONTRATO is
                // selected by the query but is not shown in any column.
                r.getCell(1).setData(rs.getInt("ID_EMPENHO") + "/" + rs.getInt("EXERCICIO_EMPENHO"));
                r.getCell(2).setData(rs.getString("CODIGO_AJUSTE"));
                r.getCell(3).setData(rs.getInt("ID_REGEMPENHO"));
                r.getCell(4).setData(rs.getInt("ID_COMPRA"));
                r.getCell(5).setData(rs.getString("ID_ATAREGISTRO"));
            }
            // The ResultSet is closed only when every row is read without error. If an exception
            // occurs, this line is skipped.
            rs.close();

        } catch (Exception ex) {
            // An error shows a generic message and prints the stack trace, and the table stays
            // with whatever rows were added before the failure.
            Util.mensagemErro("Erro ao listar ajustes");
            ex.printStackTrace();
        }
    }//GEN-LAST:event_txtExercicioItemStateChanged

    private void txtMesesItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_txtMesesItemStateChanged
        mdlAjustes.clearRows();
        // This query and the row filling below must stay identical to
        // txtExercicioItemStateChanged, so a change to the year or the month combo gives the same
        // list. A change made in only one handler leaves the table showing different rows
        // depending on which combo was touched last.
        String sql = "SELECT DISTINCT A.ID_AJUSTE, A.ID_EMPENHO, C.CODIGO_AJUSTE,C.ID_REGEMPENHO, C.ID_CONTRATO,"
                + " C.ID_COMPRA, C.ID_ATAREGISTRO,A.EXERCICIO_EMPENHO FROM AJUSTE_EMPENHO A "
                + " INNER JOIN CONTABIL_EMPENHO C ON C.ID_EMPENHO = A.ID_EMPENHO     AND C.ID_EXERCICIO = A.EXERCICIO_EMPENHO "
                + "     AND C.ID_ORGAO = A.ID_ORGAO      AND C.TIPO_DESPESA IN ('EMO') WHERE A.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " and c.id_exercicio = " + txtExercicio.getSelectedItem()
                + (txtMeses.getSelectedItem() != null
                ? (("0").equals(((CampoValor) txtMeses.getSelectedItem()).getCampo())
                ? ""
                : " AND EXTRACT(MONTH FROM C.DATA) = " + ((CampoValor) txtMeses.getSelectedItem()).getCampo()) : "");
        try {
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                EddyTableModel.Row r = mdlAjustes.addRow();
                r.getCell(0).setData(rs.getInt("ID_AJUSTE"));
                r.getCell(1).setData(rs.getInt("ID_EMPENHO") + "/" + rs.getInt("EXERCICIO_EMPENHO"));
                r.getCell(2).setData(rs.getString("CODIGO_AJUSTE"));
                r.getCell(3).setData(rs.getInt("ID_REGEMPENHO"));
                r.getCell(4).setData(rs.getInt("ID_COMPRA"));
                r.getCell(5).setData(rs.getString("ID_ATAREGISTRO"));
            }
            rs.close();

        } catch (Exception ex) {
            Util.mensagemErro("Erro ao listar ajustes");
            ex.printStackTrace();
        }
    }//GEN-LAST:event_txtMesesItemStateChanged
}
