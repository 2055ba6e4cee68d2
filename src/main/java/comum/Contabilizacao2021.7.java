package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2021 {

    /**
     * Splits a transfer between two applications into two sets of postings on the same plan
     * account. The first set uses the incoming lancto values; the second runs after the
     * application and resource are switched.
     */
    public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao, LanctoEscriturar lancto, int conta_regplano)
    {
        // lanctoLocal is the same object as lancto, not a copy, so the changes below are also seen
        // by the caller.
        LanctoEscriturar lanctoLocal = lancto;
        Statement stmt = null;

        try
        {
            String id_aplicacao_destino = "";
            stmt = transacao.createStatement();
            String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                    + "from CONTABIL_CONTA c \n"
                    + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                    + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                    + "\nwhere c.ID_CONTA = " + lancto.id_conta_destino + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

            ResultSet qry = stmt.executeQuery(sql);

            if (qry.next()) {
                id_aplicacao_destino = qry.getString(3);
                // Only posts when an application was given and it differs from the destination
                // account's resource. With no destination row, or with equal applications, nothing
                // is posted.
                if (!id_aplicacao.equals("") && !id_aplicacao.equals(id_aplicacao_destino)) {
                    // Each set posts the same value twice to the ledger, once with false and once
                    // with true, and once to the journal with conta_regplano on both sides and
                    // event "EDB".
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, conta_regplano, false, lancto.valor);
                    processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, conta_regplano, true, lancto.valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", conta_regplano, conta_regplano, lancto.valor, lancto.data, lancto);

                    lanctoLocal.id_aplicacao = id_aplicacao_destino;
                    // Builds the resource from the first two characters of the source application
                    // plus seven zeros. Example: "0110000" gives "010000000". The application must
                    // have at least two characters, or substring throws.
                    lanctoLocal.id_recurso = id_aplicacao.substring(0, 2) + "0000000";

                    processarRazao(transacao, lanctoLocal.id_orgao, lanctoLocal.mes, lanctoLocal.id_exercicio, conta_regplano, false, lanctoLocal.valor);
                    processarRazao(transacao, lanctoLocal.id_orgao, lanctoLocal.mes, lanctoLocal.id_exercicio, conta_regplano, true, lanctoLocal.valor);
                    processarDiario(transacao, lanctoLocal.id_orgao, lanctoLocal.id_exercicio, lanctoLocal.id_lancto, "EDB", conta_regplano, conta_regplano, lanctoLocal.valor, lanctoLocal.data, lanctoLocal);
                }
            }
        } catch (SQLException ex) {
            // SQL errors are only printed, so the caller continues even if part of the postings
            // was already written.
            ex.printStackTrace();
        }
    }



    /**
     * Runs every concurrent (concomitante) rule that matches the entry, in a fixed order. Several
     * rules can fire for one entry, and each of them posts on its own.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;

        String sql = "";
        String where = null;
        int id_debito = 0;
        int id_credito = 0;
        // The month comes from the entry's Brazilian-format date string, not from lancto.mes.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho;
        int id_ficha = lancto.id_ficha;
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        String historico = lancto.historico;
        String evento_concomitante = "";

        stmt = transacao.createStatement();
        try {
            // Contract postings run for the listed events unless the rubric is RET or RER. PLA,
            // PLO and PLR always qualify, whatever the rubric.
            if ((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN")
                    || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO")
                    || lancto.tipo_evento.equals("LOA")) && (lancto.id_rubrica == null || !lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))
                    || lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {

                concomitanteContrato(transacao, lancto, remover);
            }



            // The INC filter set here is not posted directly. It is only kept as the where clause
            // that the subsidy rule below extends with "and".
            if (lancto.incorporar.equals("S")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
            }

            //todas as despesas com inc em 45906101
            if (despesa.equals("45906101")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }

            //faz concomitante quando for subvencao
            if (lancto.id_despesa != null && lancto.id_convenio != null && lancto.tipo_convenio == 9 && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")
                    || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))) {
                // The subsidy filter starts with "where" or "and", depending on whether an INC
                // filter already exists.
                String condicao = "\nwhere ";
                if (where != null) {
                    condicao = "\nand ";
                }

                if (lancto.convenio != null && lancto.convenio.equals("F")) {
                    if (where == null) {
                        where = "";
                    }

                    where += condicao + " E.TIPO_EVENTO in ('COC')";
                    evento_concomitante = "COC";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            //Concomitante de convenio na despesa (COV)
            if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))
                    && lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("") && (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) {
                where = " where E.TIPO_EVENTO = 'COV'";
                evento_concomitante = "COV";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }


            //Receita de convenio (CON) para tipo de convenio 91
            if (lancto.id_receita != null && !lancto.id_receita.equals("")
                    && (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))
                    && lancto.id_convenio != null && !lancto.id_convenio.equals("")
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora
                    && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {
                if (lancto.tipo_convenio == 91) {
                    where = " where E.TIPO_EVENTO = 'CON'";
                    evento_concomitante = "CON";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            //Arrecadacao - 'ASR' para tipos de convenio 4, 5 e 6
            if (lancto.id_receita != null && !lancto.id_receita.equals("")
                    && (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))
                    && lancto.id_convenio != null && !lancto.id_convenio.equals("")
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora
                    && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
                    && (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
                where = " where E.TIPO_EVENTO = 'ASR'";
                evento_concomitante = "ASR";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //receitas iniciadas com 11 e oitavo digito 3, 4 ou 9
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && lancto.id_receita.startsWith("11") && (
                    lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4")
                            || lancto.id_receita.substring(7, 8).equals("9"))
                        && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

                where = " where E.TIPO_EVENTO = 'ADA'";
                evento_concomitante = "ADA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //receitas iniciadas com 12, 13, 16 ou 19 e oitavo digito 3, 4 ou 9
            if (lancto.id_receita != null && !lancto.id_receita.equals("")
                    && (lancto.id_receita.startsWith("12") || lancto.id_receita.startsWith("13")
                            || lancto.id_receita.startsWith("16") || lancto.id_receita.startsWith("19"))
                    && ( lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4")
                            || lancto.id_receita.substring(7, 8).equals("9"))
                    && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))) {

                where = " where E.TIPO_EVENTO = 'ADN'";
                evento_concomitante = "ADN";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Concomitante referente a adiantamento concedido
            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("PGO")) {
                where = " where E.TIPO_EVENTO = 'ADI'";
                // This assignment leaves id_regplano unchanged. Only the history text changes for
                // this rule.
                lancto.id_regplano = lancto.id_regplano;
                // The history set on lancto affects later rules too, because the historico local
                // keeps the value read at entry.
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Concomitante referente a devolucao de adiantamento
            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && lancto.tipo_evento.equals("POA")) {
                where = " where E.TIPO_EVENTO = 'ADD'";
                lancto.id_regplano = lancto.id_regplano;
                // A returned advance is posted with a negated value under its own event "ADD". The
                // negated value and the tipo_evento carry into every later rule that does not
                // reset them.
                vl_concomitante = vl_concomitante * -1;
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Concomitancia com repasses efetivos, de acordo com percentual de receita de impostos vinculados a educacao
            if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25)
                                && (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC"))
                                && lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {
                where = " where E.TIPO_EVENTO = 'RPE'";
                // Posts the percentage of revenue tied to education, rounded half away from zero
                // to two decimals. Example: 1000.07 × 25 / 100 = 250.0175, plus 0.005 gives
                // 250.0225, truncated to 250.02. For −1000.07 the result is −250.02.
                vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                if (vl_concomitante >= 0) {
                    vl_concomitante = Util.truncarValor((vl_concomitante + 0.005), 2);
                } else {
                    vl_concomitante = Util.truncarValor((vl_concomitante - 0.005), 2);
                }

                // REO maps to RPE. ROA and ROC both map to RPA.
                if (lancto.tipo_evento.equals("REO")) {
                    tipo_evento = "RPE";
                    evento_concomitante = "RPE";
                } else {
                    tipo_evento = "RPA";
                    evento_concomitante = "RPA";
                }

                lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Rendimentos de Convenios
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() > 0
                    && (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321"))
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora && lancto.tipo_convenio == 91) {
                where = " where E.TIPO_EVENTO = 'COR'";
                lancto.historico = "RENDIMENTOS DE CONVENIO";
                evento_concomitante = "COR";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //RECEITAS REO SAR
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
                    && lancto.id_convenio.length() > 0 && (lancto.id_receita.substring(0, 4).equals("1325")
                    || lancto.id_receita.substring(0, 4).equals("1321"))
                    && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")
                    && lancto.fichaReceitaRedutora
                    && (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)) {
                where = " where E.TIPO_EVENTO = 'SAR'";
                lancto.historico = "RENDIMENTOS DE CONVENIO";
                evento_concomitante = "SAR";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Para retencao no pagamento extraorçamentaria
            if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null && lancto.id_origem.equals("S")) {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "PAGTO RETENÇÃO";

                // The payment value is moved toward zero by the withheld amount, whatever its
                // sign. Example: 500 with 50 withheld gives 450, and −500 gives −450.
                if (lancto.valor < 0) {
                    vl_concomitante = lancto.valor + lancto.vl_retencao;
                } else {
                    vl_concomitante = lancto.valor - lancto.vl_retencao;
                }
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            //Para retencao na entrada extraorçamentaria
            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null && lancto.id_origem.equals("S")) {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "RETENÇÃO - EXTRA";
                // The extra-budget entry posts the withheld amount as a positive value.
                vl_concomitante = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }


            //Anulacao da autorizacao da despesa reserva na autorizacao
            if ((lancto.evento.equals("EPA"))) {
                where = " where E.TIPO_EVENTO = 'RDA'";
                lancto.historico = "ESTORNO DE RESERVA";
                vl_concomitante = lancto.valor;
                evento_concomitante = "RDA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

        } finally {
            // Only the Statement is closed. Result sets opened in other methods are not closed
            // here.
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Climbs two ID_PARENTE links from the level-6 revenue row to its level-4 ancestor. Returns
     * null when no row matches in the exercise. Any SQL failure becomes a RuntimeException that
     * carries the revenue code.
     */
    private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio) {
        try {

            Statement st = c.createStatement();
            String sql = "select r2.ID_RECEITA\n" +
                    "from CONTABIL_RECEITA r\n" +
                    "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                    "where r.ID_EXERCICIO = " + idExercicio + "\n" +
                    "and r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);

            ResultSet rs = st.executeQuery(sql);
            // A null return matters to callers: they call startsWith on the result, so an
            // unmatched revenue code ends in a NullPointerException.
            if (!rs.next()) {
                return null;
            }
            return rs.getString("ID_RECEITA");
        }
        catch (Exception ex){
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + receitaNivel6);
        }
    }
}
