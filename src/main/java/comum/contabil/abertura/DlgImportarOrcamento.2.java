package comum.contabil.abertura;
import componente.HotkeyDialog;
import componente.Util;

import entidades.ficha.FichaDespesa;
import entidades.ficha.FichaReceita;
import entidades.ficha.Programa;
import entidades.ficha.Projeto;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComboBox;

public class DlgImportarOrcamento extends HotkeyDialog {
    private Connection transacao;
    private List<String> receitasNaoEncontradas;
    private int exercicio;
    private String orgao;
    private JComboBox txtExercicio;

    /**
     * Writes each revenue ficha into CONTABIL_FICHA_RECEITA for the current exercicio and orgao.
     * It inserts when no row exists and updates otherwise, then lists the revenues recorded as not
     * found.
     */
    private void importarFichasReceita(List<FichaReceita> fichas, boolean existemFichas) throws SQLException {
        // The list starts empty on every call, so the alert at the end covers only this run.
        receitasNaoEncontradas = new ArrayList<String>();
        for (FichaReceita f : fichas) {
            ArrayList dados = new ArrayList(15);
            String[] val_campo = {"ENSINO", Util.parseSqlInt(f.getEnsino())};
            dados.add(val_campo);
            // Registers the aplicacao and, further down, the recurso before the ficha row is
            // written that refers to them.
            importarRecurso(transacao, f.getId_aplicacao());
            val_campo = new String[]{"ID_APLICACAO", Util.parseSqlStr(f.getId_aplicacao())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);
            // From 2019 on, the revenue lookup also takes the ficha id. Earlier years look up by
            // revenue id alone.
            if (exercicio >= 2019) {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita2019(transacao, f.getId_receita(), f.getId_ficha()))};
            dados.add(val_campo);
            } else {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita(transacao, f.getId_receita()))};
            dados.add(val_campo);
            }
            val_campo = new String[]{"ID_RECURSO", Util.parseSqlStr(f.getId_recurso())};
            dados.add(val_campo);
            importarRecurso(transacao, f.getId_recurso());
            val_campo = new String[]{"SAUDE", Util.parseSqlInt(f.getSaude())};
            dados.add(val_campo);
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            // The amount goes in as the plain double text, e.g. 1500.0, not through parseSqlStr or
            // parseSqlInt.
            val_campo = new String[]{"VL_ORCADA", f.getVl_orcada() + ""};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)};
            dados.add(val_campo);
            val_campo = new String[]{"FONTE_RECURSO_SICONFI", Util.parseSqlStr(f.getFonte_recurso_siconfi())};
            dados.add(val_campo);
            val_campo = new String[]{"CONVENIO", Util.parseSqlStr(f.getConvenio())};
            dados.add(val_campo);
            val_campo = new String[]{"REDUTOR", Util.parseSqlStr(f.getRedutor())};
            dados.add(val_campo);
            val_campo = new String[]{"IS_ATIVO", Util.parseSqlStr(f.getIs_ativo())};
            dados.add(val_campo);
            val_campo = new String[]{"ARTIGO_162", Util.parseSqlStr(f.getArtigo_162())};
            dados.add(val_campo);
            val_campo = new String[]{"RETENCAO", Util.parseSqlStr(f.getRetencao())};
            dados.add(val_campo);
            val_campo = new String[]{"EXIGE_CREDOR", Util.parseSqlStr(f.getExige_credor())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_CONVENIO", Util.parseSqlStr(f.getId_convenio())};
            dados.add(val_campo);
            val_campo = new String[]{"IS_SIOPE", Util.parseSqlStr(f.getIs_siope())};
            dados.add(val_campo);
            val_campo = new String[]{"IS_SIOPS", Util.parseSqlStr(f.getIs_siops())};
            dados.add(val_campo);
            // A ficha is keyed by ID_FICHA, ID_ORGAO and ID_EXERCICIO. This count decides between
            // insert and update.
            String sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            // When existemFichas is true, an update is always built, even if the count is 0. An
            // update on a missing row changes nothing.
            if (qry.getInt(1) == 0 && !existemFichas) {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_RECEITA");
            } else {
                String cond = "ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
                // na atualização, VL_ORCADA (índice 7) é mantido e ID_REGRECEITA (índice 3) é recalculado
                dados.remove(7);
                dados.remove(3);
                // ID_REGRECEITA is looked up again and appended at the end of the list, so the
                // lookup runs twice for an updated ficha.
                if (exercicio >= 2019) {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita2019(transacao, f.getId_receita(), f.getId_ficha()))};
            dados.add(val_campo);
            } else {
                val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita(transacao, f.getId_receita()))};
                dados.add(val_campo);
            }
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_RECEITA", cond);
            }
            // The count query's statement is closed before the write, so only one statement per
            // ficha stays open.
            qry.getStatement().close();
            Statement s = transacao.createStatement();
            try {
                s.executeUpdate(sql);
            } catch (SQLException ex) {
                System.out.println(sql);
                throw ex;
            }
            s.close();
        }
        if (!receitasNaoEncontradas.isEmpty()) {
            StringBuilder mensagem = new StringBuilder();
            for (String r : receitasNaoEncontradas) {
                mensagem.append(r + "\n");
            }
            Util.mensagemAlerta("Receitas não encontradas.\n" + mensagem.toString());
        }
    }

    /**
     * Reads the revenue fichas of the source year into the given list; nothing is written. The
     * source year is the year selected in txtExercicio, or exercicio - 1 when nothing is selected;
     * e.g. exercicio 2024 with no selection reads 2023.
     */
    private void exportarFichasReceita(List<FichaReceita> fichas) throws SQLException {
        int idExercicio = txtExercicio.getSelectedItem() == null ? exercicio - 1
                : Util.extrairInteiro(txtExercicio.getSelectedItem());
        String sql = "";
        // A yes restricts the read to fichas that have entries in CONTABIL_LANCTO_RECEITA.
        // DISTINCT then drops the repeats that arise from several entries per ficha.
        if (Util.confirmado("Deseja realizar a importação somente das fichas de receita\n"
                + "com movimento no exercício anterior?")) {
            // The COALESCE uses the revenue mapped in CONTABIL_RECEITA_ANTERIOR for the year after
            // the ficha's year. If there is no mapping, the ficha's own revenue id is kept.
            sql = "SELECT DISTINCT FR.ID_FICHA, FR.TIPO_FICHA, FR.ID_RECURSO as RECURSO, FR.ID_APLICACAO as APLICACAO, "
                    + "COALESCE (ra.ID_RECEITA, REC.ID_RECEITA) AS ID_RECEITA, \n"
                    + "FR.VL_ORCADA, FR.ENSINO, FR.SAUDE, FR.FONTE_RECURSO_SICONFI, FR.REDUTOR, FR.CONVENIO, FR.IS_ATIVO, FR.ARTIGO_162,\n"
                    + "FR.RETENCAO, FR.EXIGE_CREDOR, FR.ID_CONVENIO, FR.IS_SIOPS, FR.IS_SIOPE from CONTABIL_FICHA_RECEITA FR\n"
                    + "INNER JOIN CONTABIL_RECEITA REC on REC.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                    + "INNER JOIN CONTABIL_LANCTO_RECEITA LR ON LR.ID_FICHA = FR.ID_FICHA AND LR.ID_EXERCICIO = FR.ID_EXERCICIO AND LR.ID_ORGAO = FR.ID_ORGAO\n"
                    + "LEFT JOIN CONTABIL_RECEITA_ANTERIOR a ON a.ID_RECEITA = rec.ID_RECEITA AND a.ID_EXERCICIO = fr.ID_EXERCICIO + 1 \n"
                    + "LEFT JOIN CONTABIL_RECEITA ra ON ra.ID_REGRECEITA = a.ID_REGRECEITA AND a.ID_EXERCICIO = ra.ID_EXERCICIO \n"
                    + "WHERE FR.ID_EXERCICIO = " + idExercicio + " AND FR.ID_ORGAO = " + Util.quotarStr(orgao);
        } else {
            sql = "SELECT FR.ID_FICHA, FR.TIPO_FICHA, FR.ID_RECURSO as RECURSO, FR.ID_APLICACAO as APLICACAO, "
                    + "COALESCE (ra.ID_RECEITA, REC.ID_RECEITA) AS ID_RECEITA, "
                    + "FR.VL_ORCADA, FR.ENSINO, FR.SAUDE, FR.FONTE_RECURSO_SICONFI, FR.REDUTOR, FR.CONVENIO, "
                    + "FR.IS_ATIVO, FR.ARTIGO_162, FR.RETENCAO, FR.EXIGE_CREDOR, FR.ID_CONVENIO, FR.IS_SIOPS, FR.IS_SIOPE from CONTABIL_FICHA_RECEITA FR\n"
                    + "INNER JOIN CONTABIL_RECEITA REC on REC.ID_REGRECEITA = FR.ID_REGRECEITA\n"
                    + "LEFT JOIN CONTABIL_RECEITA_ANTERIOR a ON a.ID_RECEITA = rec.ID_RECEITA AND a.ID_EXERCICIO = fr.ID_EXERCICIO + 1 \n"
                    + "LEFT JOIN contabil_receita ra ON ra.ID_REGRECEITA = a.ID_REGRECEITA AND a.ID_EXERCICIO = ra.ID_EXERCICIO  "
                    + "where FR.ID_EXERCICIO = " + idExercicio + " and FR.ID_ORGAO = " + Util.quotarStr(orgao);
        }
        // The query is printed to the console for checking.
        System.out.println("SQL para buscar as fichas de receita: "
                + "\n" + sql);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        while (rs.next()) {
            FichaReceita ficha = new FichaReceita();
            ficha.setId_ficha(rs.getInt("ID_FICHA"));
            ficha.setTipo_ficha(rs.getString("TIPO_FICHA"));
            ficha.setId_recurso(rs.getString("RECURSO"));
            ficha.setId_aplicacao(rs.getString("APLICACAO"));
            ficha.setId_receita(rs.getString("ID_RECEITA"));
            ficha.setVl_orcada(rs.getDouble("VL_ORCADA"));
            ficha.setEnsino(rs.getInt("ENSINO"));
            ficha.setSaude(rs.getInt("SAUDE"));
            ficha.setFonte_recurso_siconfi(rs.getString("FONTE_RECURSO_SICONFI"));
            ficha.setRedutor(rs.getString("REDUTOR"));
            ficha.setConvenio(rs.getString("CONVENIO"));
            ficha.setIs_ativo(rs.getString("IS_ATIVO"));
            ficha.setArtigo_162(rs.getString("ARTIGO_162"));
            ficha.setRetencao(rs.getString("RETENCAO"));
            ficha.setExige_credor(rs.getString("EXIGE_CREDOR"));
            ficha.setId_convenio(rs.getString("ID_CONVENIO"));
            ficha.setIs_siope(rs.getString("IS_SIOPE"));
            ficha.setIs_siops(rs.getString("IS_SIOPS"));
            fichas.add(ficha);
        }
        rs.getStatement().close();
    }

    /**
     * Reads the expense fichas of the source year, with their program, project and units, into the
     * given list. The source year follows the same rule as for revenue: the selected year, or
     * exercicio - 1.
     */
    private void exportarFichaDespesa(List<FichaDespesa> fichas) throws SQLException {
        int idExercicio = txtExercicio.getSelectedItem() == null ? exercicio - 1
                : Util.extrairInteiro(txtExercicio.getSelectedItem());
        String sql;
        // A yes keeps only fichas that have a row in CONTABIL_EMPENHO. DISTINCT removes the
        // repeats caused by several such rows per ficha.
        if (Util.confirmado("Deseja realizar a importação somente das fichas de despesa\n"
                + "com movimento no exercício anterior?")) {
            sql = "select DISTINCT FD.ID_FICHA, PR.ID_PROGRAMA, F.ID_FUNCAO, PR.NOME as PROGRAMA, FD.ID_UNIDADE, FD.ID_RECURSO, "
                    + "D.ID_DESPESA, FD.ID_PROJETO, PJ.NOME as PROJETO, \n"
                    + "FD.ID_APLICACAO, FD.VL_ORCADA, FD.TIPO_FICHA, FD.CONVENIO, FD.CONSORCIO, FD.CONTROLAR_COTA, FD.ID_EXERCICIO, FD.VL_COTA, FD.ENSINO, FD.SAUDE, \n"
                    + "U.NOME as NOME_UNIDADE, UP.ID_UNIDADE as ID_UNIDADE_PARENTE, UP.NOME as UNIDADE_PARENTE, U.ATUACAO, U.LEGISLACAO, U.ID_TRIBUNAL, \n"
                    + "FD.FONTE_RECURSO_SICONFI,FD.ID_SUBFUNCAO_SIOPE, FD.ID_SUBCLA_SIOPE FROM CONTABIL_FICHA_DESPESA FD \n"
                    + "INNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FD.ID_PROGRAMA AND PR.ID_REGFUNCAO = FD.ID_REGFUNCAO AND FD.ID_EXERCICIO = PR.ID_EXERCICIO \n"
                    + "INNER JOIN CONTABIL_EMPENHO CE ON CE.ID_FICHA = FD.ID_FICHA AND CE.ID_EXERCICIO = FD.ID_EXERCICIO AND CE.ID_ORGAO = FD.ID_ORGAO \n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = FD.ID_REGFUNCAO \n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA \n"
                    + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO \n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO \n"
                    + "inner join CONTABIL_UNIDADE UP on UP.ID_UNIDADE = U.ID_PARENTE and UP.ID_EXERCICIO = U.ID_EXERCICIO \n"
                    + "where FD.ID_ORGAO = " + Util.quotarStr(orgao) + " and FD.ID_EXERCICIO = " + idExercicio;
        } else {
            sql = "select FD.ID_FICHA, PR.ID_PROGRAMA, F.ID_FUNCAO, PR.NOME as PROGRAMA, FD.ID_UNIDADE, FD.ID_RECURSO, D.ID_DESPESA, FD.ID_PROJETO, PJ.NOME as PROJETO, FD.ID_APLICACAO, FD.VL_ORCADA, "
                    + "FD.TIPO_FICHA, FD.CONVENIO, FD.CONSORCIO, FD.CONTROLAR_COTA, FD.ID_EXERCICIO, FD.VL_COTA, FD.ENSINO, FD.SAUDE, U.NOME as NOME_UNIDADE, UP.ID_UNIDADE as ID_UNIDADE_PARENTE, "
                    + "UP.NOME as UNIDADE_PARENTE, U.ATUACAO, U.LEGISLACAO, U.ID_TRIBUNAL, FD.FONTE_RECURSO_SICONFI,FD.ID_SUBFUNCAO_SIOPE, FD.ID_SUBCLA_SIOPE from CONTABIL_FICHA_DESPESA FD\n"
                    + "inner join CONTABIL_PROGRAMA PR on PR.ID_PROGRAMA = FD.ID_PROGRAMA and PR.ID_REGFUNCAO = FD.ID_REGFUNCAO and FD.ID_EXERCICIO = PR.ID_EXERCICIO\n"
                    + "inner join CONTABIL_FUNCAO F on F.ID_REGFUNCAO = FD.ID_REGFUNCAO\n"
                    + "inner join CONTABIL_DESPESA D on D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "inner join CONTABIL_PROJETO PJ on PJ.ID_PROJETO = FD.ID_PROJETO and PJ.ID_EXERCICIO = FD.ID_EXERCICIO and PJ.ID_ORGAO = FD.ID_ORGAO\n"
                    + "inner join CONTABIL_UNIDADE U on U.ID_UNIDADE = FD.ID_UNIDADE and U.ID_EXERCICIO = FD.ID_EXERCICIO\n"
                    + "inner join CONTABIL_UNIDADE UP on UP.ID_UNIDADE = U.ID_PARENTE and UP.ID_EXERCICIO = U.ID_EXERCICIO\n"
                    + "where FD.ID_ORGAO = " + Util.quotarStr(orgao) + " and "
                    + "FD.ID_EXERCICIO = " + idExercicio;
        }
        System.out.println("SQL para buscar as fichas de despesa: \n" + sql);
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        int i = 0;
        while (rs.next()) {
            Programa programa = new Programa();
            Projeto projeto = new Projeto();
            FichaDespesa ficha = new FichaDespesa();
            ficha.setId_ficha(rs.getInt("ID_FICHA"));
            programa.setId_funcao(rs.getString("ID_FUNCAO"));
            programa.setId_programa(rs.getString("ID_PROGRAMA"));
            programa.setNome(rs.getString("PROGRAMA"));
            ficha.setPrograma(programa);
            ficha.setId_unidade(rs.getString("ID_UNIDADE"));
            ficha.setUnidade_nome(rs.getString("NOME_UNIDADE"));
            ficha.setId_despesa(rs.getString("ID_DESPESA"));
            projeto.setId_projeto(rs.getString("ID_PROJETO"));
            projeto.setNome(rs.getString("PROJETO"));
            ficha.setProjeto(projeto);
            ficha.setId_aplicacao(rs.getString("ID_APLICACAO"));
            ficha.setId_recurso(rs.getString("ID_RECURSO"));
            ficha.setVl_orcada(rs.getDouble("VL_ORCADA"));
            ficha.setTipo_ficha(rs.getString("TIPO_FICHA"));
            ficha.setConvenio(rs.getString("CONVENIO"));
            ficha.setConsorcio(rs.getString("CONSORCIO"));
            ficha.setControlarCota(rs.getString("CONTROLAR_COTA"));
            ficha.setVl_cota(rs.getDouble("VL_COTA"));
            ficha.setEnsino(rs.getInt("ENSINO"));
            ficha.setSaude(rs.getInt("SAUDE"));
            // The ficha is stamped with the target exercicio, not with the year it was read from.
            ficha.setId_exercicio(exercicio);
            ficha.setId_unidade_parente(rs.getString("ID_UNIDADE_PARENTE"));
            ficha.setNome_parente(rs.getString("UNIDADE_PARENTE"));
            ficha.setCampo_atuacao(rs.getString("ATUACAO"));
            ficha.setLegislacao(rs.getString("LEGISLACAO"));
            ficha.setId_tribunal(rs.getString("ID_TRIBUNAL"));
            ficha.setFonte_recurso_siconfi(rs.getString("FONTE_RECURSO_SICONFI"));
            ficha.setId_subfuncao_siope(rs.getString("ID_SUBFUNCAO_SIOPE"));
            ficha.setId_subcla_siope(rs.getString("ID_SUBCLA_SIOPE"));

            fichas.add(ficha);
        }
        rs.getStatement().close();
    }

    /**
     * Writes only ID_FICHA, ID_REGRECEITA, TIPO_FICHA, ID_EXERCICIO and ID_ORGAO for each ficha. A
     * missing row is inserted with just these columns, and an existing row keeps its other
     * columns.
     */
    private void atualizarClassificacaoFichaRec(List<FichaReceita> fichas) throws SQLException {
        for (FichaReceita f : fichas) {
            ArrayList dados = new ArrayList(15);
            String[] val_campo = {"ID_FICHA", Util.parseSqlInt(f.getId_ficha())};
            dados.add(val_campo);
            if (exercicio >= 2019) {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita2019(transacao, f.getId_receita(), f.getId_ficha()))};
            dados.add(val_campo);
            } else {
            val_campo = new String[]{"ID_REGRECEITA", Util.parseSqlInt(getReceita(transacao, f.getId_receita()))};
            dados.add(val_campo);
            }
            val_campo = new String[]{"TIPO_FICHA", Util.parseSqlStr(f.getTipo_ficha())};
            dados.add(val_campo);
            val_campo = new String[]{"ID_EXERCICIO", Util.parseSqlInt(exercicio)};
            dados.add(val_campo);
            val_campo = new String[]{"ID_ORGAO", Util.parseSqlStr(orgao)};
            dados.add(val_campo);
            String sql;
            String cond;
            sql = "select count(*) from CONTABIL_FICHA_RECEITA where ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            // Unlike the full import, a missing row is always inserted here; there is no
            // existemFichas flag.
            if (qry.getInt(1) == 0) {
                sql = Util.montarInsert(dados, "CONTABIL_FICHA_RECEITA");
            } else {
                cond = "ID_FICHA = " + f.getId_ficha() + " and ID_ORGAO = " + Util.quotarStr(orgao) + " and ID_EXERCICIO = " + exercicio;
                sql = Util.montarUpdate(dados, "CONTABIL_FICHA_RECEITA", cond);
            }
            qry.getStatement().close();
            Statement s = transacao.createStatement();
            try {
                s.executeUpdate(sql);
            } catch (SQLException ex) {
                System.out.println(sql);
                throw ex;
            }
            s.close();
        }
        // receitasNaoEncontradas is not reset or created here. It must already be set when this
        // runs, and it may still hold entries from an earlier import.
        if (!receitasNaoEncontradas.isEmpty()) {
            StringBuilder mensagem = new StringBuilder();
            for (String r : receitasNaoEncontradas) {
                mensagem.append(r + "\n");
            }
            Util.mensagemAlerta("Receitas não encontradas.\n" + mensagem.toString());
        }
    }

}
