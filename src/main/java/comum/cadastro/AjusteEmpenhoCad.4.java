package comum.cadastro;

import componente.Acesso;
import componente.Util;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Color;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTable;

public class AjusteEmpenhoCad extends JFrame {

    private EddyTableModel mdlExecucoes;
    private final Acesso acesso;
    private final Connection transacao;
    private final boolean exibirMensagemExecucao;
    private final boolean bloquearExecucao;

    String id_orgao;
    AjusteEmpenhoCad.DadosExecucao dadosExecucao;
    private JComboBox cbSituacaoAjuste;
    private JTable tblExecucoes;

    private void salvarStatusEnviadoExecucao(int linha) {
        EddyTableModel.Row r = mdlExecucoes.getRow(linha);

        // Columns 25, 26 and 28 of the model are the key values written by preencherTabelaExecucao
        // and adicionarExecucao; the WHERE clause below matches on them, so the column layout must
        // stay in step across all three methods.
        int id_execucao = Util.extrairInteiro(r.getCell(25).getData());
        int numero_execucao = Util.extrairInteiro(r.getCell(26).getData());
        int id_empenho = Util.extrairInteiro(r.getCell(28).getData());

        // A null checkbox cell counts as "N", so an unset cell is stored as not exported rather
        // than left unchanged.
        String arquivo_executado = r.getCell(35).getData() != null ? ((Boolean) r.getCell(35).getData()) ? "S" : "N" : "N";

        String sql = "UPDATE CONTABIL_CONTRATO_EXEC SET ARQUIVO_EXPORTADO = " + Util.quotarStr(arquivo_executado) + "\n"
                + "WHERE ID_EXECUCAO = " + id_execucao + "\n"
                + " AND NUMERO = " + numero_execucao + "\n"
                + " AND ID_EMPENHO = " + id_empenho + "\n"
                + " AND ID_ORGAO = " + Util.quotarStr(id_orgao);
        try{
            Statement s = transacao.createStatement();
            s.executeUpdate(sql);
            // Commits the shared transacao connection right away, so any other pending work on
            // that connection is committed along with this update.
            transacao.commit();
            s.close();
        }catch(Exception ex){
            System.out.println("Ero ao salvar status de arquivo exportado na execução");
            ex.printStackTrace();
        }
    }

    private void ocultaColunasExecucao() {
        // Columns are removed from the highest index down because each removal shifts every later
        // view column one place left; removing in ascending order would hide the wrong columns.
        // Only the view is affected, and the model keeps all its data.
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(34));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(33));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(32));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(31));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(30));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(29));

        // Columns 26 to 28 and column 35 are not removed, so the number, the medição number, the
        // empenho and the exported checkbox stay visible after 0 and 1.
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(25)); // id_execucao
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(24));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(23));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(22));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(21));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(20));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(19));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(18));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(17));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(16));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(15));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(14));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(13));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(12));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(11));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(10));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(9));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(8));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(7));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(6));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(5));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(4));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(3));
        tblExecucoes.removeColumn(tblExecucoes.getColumnModel().getColumn(2));
    }

    private void preencherTabelaExecucao() {
        try {
            // Existing rows are cleared before reloading, so calling this again does not duplicate
            // executions.
            if (mdlExecucoes != null) {
                mdlExecucoes.clearRows();
            }

            // Declared outside the loop, so a row whose SITUACAO matches no combo item shows the
            // alias found for the previous row, or "" for the first row.
            String situacao = "";

            String sql = "SELECT DISTINCT e.ID_EXECUCAO, e.SITUACAO, \n" +
                    "e.DATA_ENTREGA, e.REGIME, e.OBJETO_DECORRENTE, \n" +
                    "e.CRONOGRAMA, e.OBRA_PARALISADA, e.FORMA_RECEBIMENTO, \n" +
                    "e.DATA_RECEBIMENTO, e.TERMO, e.VISTORIA, e.INEXECUCAO, \n" +
                    "e.MOTIVO, e.MOTIVO_ACEITO, e.MOTIVO_INEXECUCAO, e.SANCAO, \n" +
                    "e.PRESTACAO_SERVICO, e.EMPRESA_CONTRATADA, e.CESSAO, \n" +
                    "e.TIPO_CONTROLE, e.MEDICAO, e.NUMERO_MEDICAO, \n" +
                    "e.DATA_MEDICAO, e.PERCENTUAL_MEDICAO, e.SUPRESSAO_OBRA, \n" +
                    "e.MOTIVO_PARALISACAO, e.NUMERO, e.ID_EMPENHO, \n" +
                    "e.ARQUIVO_EXPORTADO, e.VALOR_DOCUMENTO, e.CORPO_TECNICO, \n" +
                    "e.PREPOSTO, e.FISCAL, e.DATA_PROCESSO, e.ID_EXERCICIO \n" +
                    "FROM CONTABIL_CONTRATO_EXEC e \n" +
                    "     INNER JOIN AJUSTE_EMPENHO a ON a.ID_EMPENHO = e.ID_EMPENHO \n" +
                    "         AND a.EXERCICIO_EMPENHO = e.ID_EXERCICIO \n" +
                    "WHERE e.ID_ORGAO = " + Util.quotarStr(id_orgao);

            ResultSet rs = acesso.createStatement().executeQuery(sql);

            while (rs.next()) {

                // Maps the stored SITUACAO code to the display alias of the combo item whose
                // value, as text, is equal to it. If several items match, the last one wins.
                for (int i = 0; i < cbSituacaoAjuste.getItemCount(); i++) {
                    if (((Valor) cbSituacaoAjuste.getItemAt(i)).getValor().toString().equals(rs.getString("SITUACAO"))) {
                        situacao = ((Valor) cbSituacaoAjuste.getItemAt(i)).getAlias();
                    }
                }
                EddyTableModel.Row r = mdlExecucoes.addRow();
                // The cell order here defines the model columns that ocultaColunasExecucao and
                // salvarStatusEnviadoExecucao rely on by index.
                r.setCellData(0, Util.parseSqlToBrDate(rs.getDate("DATA_ENTREGA")));
                r.setCellData(1, situacao);
                r.setCellData(2, rs.getString("REGIME"));
                r.setCellData(3, rs.getString("OBJETO_DECORRENTE"));
                r.setCellData(4, rs.getString("CRONOGRAMA"));
                r.setCellData(5, rs.getString("OBRA_PARALISADA"));
                r.setCellData(6, rs.getString("FORMA_RECEBIMENTO"));
                r.setCellData(7, Util.parseSqlToBrDate(rs.getDate("DATA_RECEBIMENTO")));
                r.setCellData(8, rs.getString("TERMO"));
                r.setCellData(9, rs.getString("VISTORIA"));

                r.setCellData(10, rs.getString("INEXECUCAO"));
                r.setCellData(11, rs.getString("MOTIVO"));
                r.setCellData(12, rs.getString("MOTIVO_ACEITO"));
                r.setCellData(13, rs.getString("MOTIVO_INEXECUCAO"));
                r.setCellData(14, rs.getString("SANCAO"));

                r.setCellData(15, rs.getString("PRESTACAO_SERVICO"));
                r.setCellData(16, rs.getString("EMPRESA_CONTRATADA"));
                r.setCellData(17, rs.getString("CESSAO"));
                r.setCellData(18, rs.getString("TIPO_CONTROLE"));
                r.setCellData(19, rs.getString("MEDICAO"));
                r.setCellData(20, rs.getString("NUMERO_MEDICAO"));
                r.setCellData(21, Util.parseSqlToBrDate(rs.getDate("DATA_MEDICAO")));
                // getDouble returns 0 for SQL NULL, so a missing percentage is shown as zero.
                r.setCellData(22, Util.extrairStr(rs.getDouble("PERCENTUAL_MEDICAO")));
                r.setCellData(23, rs.getString("SUPRESSAO_OBRA"));
                r.setCellData(24, rs.getString("MOTIVO_PARALISACAO"));

                r.setCellData(25, rs.getString("ID_EXECUCAO"));// id_execucao
                r.setCellData(26, rs.getString("NUMERO"));
                // NUMERO_MEDICAO is also written to column 20; column 27 is the copy that stays
                // visible after the columns are hidden.
                r.setCellData(27, rs.getString("NUMERO_MEDICAO"));
                r.setCellData(28, rs.getInt("ID_EMPENHO"));

                r.setCellData(29, rs.getDouble("VALOR_DOCUMENTO"));
                r.setCellData(30, rs.getString("CORPO_TECNICO"));
                r.setCellData(31, rs.getString("PREPOSTO"));
                r.setCellData(32, rs.getString("FISCAL"));
                r.setCellData(33, Util.parseSqlToBrDate(rs.getDate("DATA_PROCESSO")));
                r.setCellData(34, rs.getInt("ID_EXERCICIO"));
                // Only an exact "S" marks the row as exported; null or any other value is false.
                r.setCellData(35, rs.getString("ARQUIVO_EXPORTADO") == null
                        ? false
                        : rs.getString("ARQUIVO_EXPORTADO").equals("S") ? true : false);
                // Column 35 is the only editable cell, which makes the exported flag the one thing
                // a user can toggle in this table.
                r.getCell(35).setEditable(true);
                // Exported rows are drawn in blue and all others in black, matching the checkbox
                // state.
                r.setRowForeground(rs.getString("ARQUIVO_EXPORTADO") == null
                        ? Color.BLACK
                        : rs.getString("ARQUIVO_EXPORTADO").equals("S") ? new Color(54,79,193) : Color.BLACK);
                // Fired once per added row, so the table repaints on every iteration.
                mdlExecucoes.fireTableDataChanged();

            }
        } catch (SQLException ex) {
            Util.mensagemErro("Erro ao listar execuções");
            ex.printStackTrace();
        }
    }
    private void adicionarExecucao() {
        if (isExecucaoValida()) {
            preencheObjetoExecucao(false);
            String sql = "INSERT INTO CONTABIL_CONTRATO_EXEC "
                    + "(ID_EXECUCAO, ID_ORGAO, SITUACAO, DATA_ENTREGA, REGIME, "
                    + "OBJETO_DECORRENTE, CRONOGRAMA, OBRA_PARALISADA, "
                    + "FORMA_RECEBIMENTO, DATA_RECEBIMENTO, TERMO, VISTORIA, "
                    + "INEXECUCAO, MOTIVO, MOTIVO_ACEITO, MOTIVO_INEXECUCAO, "
                    + "SANCAO, PRESTACAO_SERVICO, EMPRESA_CONTRATADA, CESSAO, "
                    + "TIPO_CONTROLE, MEDICAO, NUMERO_MEDICAO, DATA_MEDICAO, "
                    + "PERCENTUAL_MEDICAO, SUPRESSAO_OBRA, MOTIVO_PARALISACAO, "
                    + "NUMERO, ID_EMPENHO, ID_EXERCICIO, VALOR_DOCUMENTO, "
                    + "CORPO_TECNICO, PREPOSTO, FISCAL, DATA_PROCESSO) "
                    + "VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            // The balance check runs only when one of the flags is set. bloquearExecucao takes
            // precedence: a non-empty message cancels the insert outright. With only
            // exibirMensagemExecucao set, the user can choose to go on.
            if (exibirMensagemExecucao || bloquearExecucao) {
                String mensagem = verificaSaldoEmpenho(null);
                if (!mensagem.isEmpty()){
                    if (bloquearExecucao) {
                        Util.mensagemAlerta(mensagem);
                        return;
                    } else if (exibirMensagemExecucao) {
                        if (!Util.confirmado(mensagem + "\nDeseja continuar?")) {
                            return;
                        }
                    }
                }
            }

            // The grid row, the responsáveis and the form reset happen only after a successful
            // insert; on failure the form keeps its data so the user can retry.
            if (!inserirExecucao(sql)) {
                Util.mensagemErro("Erro ao salvar execução");
            } else {
                String situacao = "";

                for (int i = 0; i < cbSituacaoAjuste.getItemCount(); i++) {
                    if (((Valor) cbSituacaoAjuste.getItemAt(i)).getValor().toString()
                            .equals(String.valueOf(dadosExecucao.getSituacao()))) {
                        situacao = ((Valor) cbSituacaoAjuste.getItemAt(i)).getAlias();
                    }
                }

                // Adds the new row to the grid without reloading from the database. Unlike
                // preencherTabelaExecucao, it does not set column 35 or the row colour.
                EddyTableModel.Row r = mdlExecucoes.addRow();
                r.setCellData(0, dadosExecucao.getDataEntrega());
                r.setCellData(1, situacao);
                r.setCellData(2, dadosExecucao.getRegime());
                r.setCellData(3, dadosExecucao.getImportacao());
                r.setCellData(4, dadosExecucao.getPactuado());
                r.setCellData(5, dadosExecucao.getObraParalisada());
                r.setCellData(6, dadosExecucao.getFormaRecebimento());
                r.setCellData(7, dadosExecucao.getDataRecebimento());
                r.setCellData(8, dadosExecucao.getTermoAssinado());
                r.setCellData(9, dadosExecucao.getVistoria());

                r.setCellData(10, dadosExecucao.getInexecucao());
                r.setCellData(11, dadosExecucao.getMotivo());
                r.setCellData(12, dadosExecucao.getMotivoAceito());
                r.setCellData(13, dadosExecucao.getMotivoInexecucao());
                r.setCellData(14, dadosExecucao.getAplicacaoSancoes());

                r.setCellData(15, dadosExecucao.getPrestacaoServicos());
                r.setCellData(16, dadosExecucao.getHouveTransferencia());
                r.setCellData(17, dadosExecucao.getNumeroFuncionariosCorresponde());
                r.setCellData(18, dadosExecucao.getExisteControle());
                r.setCellData(19, dadosExecucao.getHouveMedicao());
                r.setCellData(20, dadosExecucao.getNumeroMedicao());
                r.setCellData(21, dadosExecucao.getDataMedicao());
                r.setCellData(22, dadosExecucao.getPercentualMedicao());
                r.setCellData(23, dadosExecucao.getHouveSupressao());
                r.setCellData(24, dadosExecucao.getMotivoParalisacao());

                r.setCellData(25, dadosExecucao.getIdExecucao());
                r.setCellData(26, dadosExecucao.getNumero());
                r.setCellData(27, dadosExecucao.getNumeroMedicao());
                r.setCellData(28, dadosExecucao.getIdEmpenho());

                r.setCellData(29, dadosExecucao.getValorNota());
                r.setCellData(30, dadosExecucao.getCorpoTecnico());
                r.setCellData(31, dadosExecucao.getPreposto());
                r.setCellData(32, dadosExecucao.getFiscal());
                r.setCellData(33, dadosExecucao.getDataAberturaProcesso());
                r.setCellData(34, dadosExecucao.getIdExercicioEmpenho());
                salvarResponsaveis();
                salvarResponsaveisMed();
                Util.mensagemInformacao("Execução salva com sucesso!");
                limpaFormularioExecucao();
            }
        }
    }

    /**
     * Parameter indexes follow the column list in the INSERT exactly, from 1 to 35; adding or
     * reordering a column means changing both. Returns false on SQLException after printing it,
     * and in that case nothing is committed.
     */
    private boolean inserirExecucao(String sql) {
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            try {
                ps.setObject(1, dadosExecucao.getIdExecucao());
                ps.setString(2, id_orgao);
                ps.setObject(3, dadosExecucao.getSituacao());
                setTexto(ps, 4, dadosExecucao.getDataEntrega());
                ps.setObject(5, dadosExecucao.getRegime());
                setTexto(ps, 6, dadosExecucao.getImportacao());
                setTexto(ps, 7, dadosExecucao.getPactuado());
                setTexto(ps, 8, dadosExecucao.getObraParalisada());
                ps.setObject(9, dadosExecucao.getFormaRecebimento());
                setTextoOuNulo(ps, 10, dadosExecucao.getDataRecebimento());
                setTexto(ps, 11, dadosExecucao.getTermoAssinado());
                setTexto(ps, 12, dadosExecucao.getVistoria());
                setTexto(ps, 13, dadosExecucao.getInexecucao());
                setTexto(ps, 14, dadosExecucao.getMotivo());
                setTexto(ps, 15, dadosExecucao.getMotivoAceito());
                setTexto(ps, 16, dadosExecucao.getMotivoInexecucao());
                setTexto(ps, 17, dadosExecucao.getAplicacaoSancoes());
                setTexto(ps, 18, dadosExecucao.getPrestacaoServicos());
                setTexto(ps, 19, dadosExecucao.getHouveTransferencia());
                setTexto(ps, 20, dadosExecucao.getNumeroFuncionariosCorresponde());
                setTexto(ps, 21, dadosExecucao.getExisteControle());
                setTexto(ps, 22, dadosExecucao.getHouveMedicao());
                setTextoOuNulo(ps, 23, dadosExecucao.getNumeroMedicao());
                setTextoOuNulo(ps, 24, dadosExecucao.getDataMedicao());
                ps.setObject(25, dadosExecucao.getPercentualMedicao());
                setTexto(ps, 26, dadosExecucao.getHouveSupressao());
                setTexto(ps, 27, dadosExecucao.getMotivoParalisacao());
                // NUMERO takes the generated execution id, while ID_EXECUCAO in parameter 1 takes
                // getIdExecucao.
                ps.setObject(28, dadosExecucao.getIdExecucaoGerado());
                ps.setObject(29, dadosExecucao.getIdEmpenho());
                ps.setObject(30, dadosExecucao.getIdExercicioEmpenho());
                ps.setObject(31, dadosExecucao.getValorNota());
                setTexto(ps, 32, dadosExecucao.getCorpoTecnico());
                setTexto(ps, 33, dadosExecucao.getPreposto());
                setTexto(ps, 34, dadosExecucao.getFiscal());
                setTextoOuNulo(ps, 35, dadosExecucao.getDataAberturaProcesso());
                ps.executeUpdate();
            } finally {
                // Closed in finally so the statement is released even when executeUpdate throws.
                // The commit happens only after a successful execute.
                ps.close();
            }
            transacao.commit();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Stores any value through its toString, and a null value as SQL NULL; an empty string is kept
     * as "".
     */
    private static void setTexto(PreparedStatement ps, int indice, Object valor) throws SQLException {
        ps.setString(indice, valor == null ? null : valor.toString());
    }

    /**
     * Treats both null and "" as SQL NULL. It is used for dates and the medição number, where an
     * empty field must not be stored as an empty string.
     */
    private static void setTextoOuNulo(PreparedStatement ps, int indice, String valor) throws SQLException {
        ps.setString(indice, valor == null || valor.equals("") ? null : valor);
    }
}
