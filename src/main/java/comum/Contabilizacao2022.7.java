package comum;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2022 {

    /**
     * When the destination account's resource differs from the given application, posts two razão
     * entries and one "EDB" diário entry under the origin application, then repeats them after
     * switching lancto to the destination application.
     */
    public static void concomitanteDomicilioTransferencia(Connection transacao, String id_aplicacao_conta, LanctoEscriturar lancto, int id_regplano_conta) {
        // lanctoAux is the same object as lancto, not a copy, so the id_aplicacao and id_recurso
        // changes below remain on the caller's lancto after this method returns.
        LanctoEscriturar lanctoAux = lancto;
        PreparedStatement stmt = null;
        try {
            String id_aplicacao_conta_destino = "";

            String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                    "from CONTABIL_CONTA c \n" +
                    "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = ?\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano" + 
                    "\nwhere c.ID_CONTA = ? and c.ID_ORGAO = ?";
            stmt = transacao.prepareStatement(sql);
            stmt.setObject(1, lancto.id_exercicio);
            stmt.setObject(2, lancto.id_conta_destino);
            stmt.setString(3, lancto.id_orgao);
            ResultSet qry = stmt.executeQuery();
            // If the destination account has no plan row for the year, nothing is posted.
            if (qry.next()) {
                // Column 3 is the destination account's c.id_recurso, which is compared with the
                // origin application.
                id_aplicacao_conta_destino = qry.getString(3);
                // só há lançamento quando a aplicação de origem difere da aplicação da conta destino
                if (id_aplicacao_conta.equals("") || id_aplicacao_conta.equals(id_aplicacao_conta_destino)) {
                    return;
                }

                // RAZAO COM A APLICACAO DE ORIGEM
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, false, lancto.valor);
                processarRazao(transacao, lancto.id_orgao, lancto.mes, lancto.id_exercicio, id_regplano_conta, true, lancto.valor);

                // DIARIO
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lancto.valor, lancto.data, lancto);

                // alterar aplicação
                lanctoAux.id_aplicacao = id_aplicacao_conta_destino;
                // Builds the resource code from the first two characters of the origin application
                // padded with seven zeros; for example, "1234567" gives "120000000". The origin
                // must have at least two characters, since only the empty string is filtered out
                // above.
                lanctoAux.id_recurso = id_aplicacao_conta.substring(0, 2) + "0000000";

                // RAZAO COM A APLICACAO DE DESTINO
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, false, lanctoAux.valor);
                processarRazao(transacao, lanctoAux.id_orgao, lanctoAux.mes, lanctoAux.id_exercicio, id_regplano_conta, true, lanctoAux.valor);

                // DIARIO
                processarDiario(transacao, lanctoAux.id_orgao, lanctoAux.id_exercicio, lanctoAux.id_lancto, "EDB", id_regplano_conta, id_regplano_conta, lanctoAux.valor, lanctoAux.data, lanctoAux);
            }
        } catch (SQLException ex) {
            // The exception is printed and not rethrown, so postings already made on transacao
            // stay in the caller's transaction.
            ex.printStackTrace();
        }
    }

    /**
     * Every block whose condition holds calls processarConcomitante, so one entry can produce
     * several concomitant postings, each with the where clause set just before the call.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        String where = null;
        int id_debito = 0;
        int id_credito = 0;
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // A null id_despesa becomes "" so the equals check below cannot fail on null.
        String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho;
        int id_ficha = lancto.id_ficha;
        // vl_concomitante and tipo_evento are shared by all blocks below, so a block that changes
        // them also affects any later matching block that does not reset them.
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        // historico is captured here once, so later assignments to lancto.historico reach
        // processarConcomitante only through the lancto argument, not through this local.
        String historico = lancto.historico;
        String evento_concomitante = "";

        // The statement is opened outside the try and closed in the finally block, and it is
        // shared by every processarConcomitante call.
        stmt = transacao.createStatement();
        try {

            if (lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")) {
                // A null rubrica still gets contract postings; only "RET" and "RER" skip them.
                if (lancto.id_rubrica == null || (!lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))) {
                    Contabilizacao2022.concomitanteContrato(transacao, lancto, remover);
                }

            }
            if (lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")) {
                Contabilizacao2022.concomitanteContrato(transacao, lancto, remover);
            }

            if (lancto.incorporar.equals("S")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;

            }
            if (despesa.equals("45906101")) {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }
            // 
            // INICIO DOS LANCAMENTOS CONCOMITANTES ( MANUAIS E AUTOMATICOS )
            // 

            // INICIO LANCAMENTO CONCOMITANTES – COMPETENCIA – LIQUIDACAO DA DESPESA EM CONVENIO (compensado)
            if ((lancto.id_despesa != null) && (lancto.id_convenio != null) && (lancto.tipo_convenio == 9) && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA"))) {
                String condicao = "\nwhere ";

                // If the INC checks above already set a where, the COC condition is joined with
                // "and" instead of starting a new where clause.
                if (where != null) {
                    condicao = "\nand ";
                }
                if (lancto.convenio != null && lancto.convenio.equals("F")) {
                    if (where == null) {
                        where = "";
                    }
                    where += condicao + " E.TIPO_EVENTO in ('COC')";
                    evento_concomitante = "COC";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }
            // FIM LANCAMENTO CONCOMITANTES – COMPETENCIA – LIQUIDACAO DA DESPESA EM CONVENIO (compensado)


            // INICIO LANCAMENTO CONCOMITANTES – RESTOS A PAGAR – LIQUIDACAO 
            if ((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && (lancto.id_despesa != null) && (lancto.id_convenio != null) && (!lancto.id_convenio.equals("")) && (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)) {
                where = " where E.TIPO_EVENTO = 'COV'";
                evento_concomitante = "COV";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM LANCAMENTO CONCOMITANTES – RESTOS A PAGAR – LIQUIDACAO 

            // INICIO RECEITA LIQUIDACAO DE CONVENIOS/CONTRATOS
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                // id_receita must have at least three characters here, and at least eight in the
                // blocks that read position 7.
                if ((lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))) {
                    if ((lancto.id_convenio != null) && (!lancto.id_convenio.equals(""))) {
                        if (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")) {
                            if (lancto.fichaReceitaRedutora) {
                                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.tipo_convenio == 91) {
                                    where = " where E.TIPO_EVENTO = 'CON'";
                                    evento_concomitante = "CON";
                                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                                }
                            }
                        }
                    }
                }
            }
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                if ((lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247"))) {
                    if (lancto.id_convenio != null && !lancto.id_convenio.equals("")) {
                        if (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")) {
                            if (lancto.fichaReceitaRedutora) {
                                if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
                                    if (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6) {
                                        where = " where E.TIPO_EVENTO = 'ASR'";
                                        evento_concomitante = "ASR";
                                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                if (lancto.id_receita.startsWith("11")) {
                    if ((lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4")
                            || lancto.id_receita.substring(7, 8).equals("5") || lancto.id_receita.substring(7, 8).equals("6")
                            || lancto.id_receita.substring(7, 8).equals("7") || lancto.id_receita.substring(7, 8).equals("8")
                            || lancto.id_receita.substring(7, 8).equals("9"))) {
                        if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
                            where = " where E.TIPO_EVENTO = 'ADA'";
                            evento_concomitante = "ADA";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);

                        }
                    }
                }
            }
            if (lancto.id_receita != null && !lancto.id_receita.equals("")) {
                if ((lancto.id_receita.startsWith("12")
                        || lancto.id_receita.startsWith("13")
                        || lancto.id_receita.startsWith("16")
                        || lancto.id_receita.startsWith("19"))
                        && (lancto.id_receita.substring(7, 8).equals("3")
                        || lancto.id_receita.substring(7, 8).equals("4")
                        || lancto.id_receita.substring(7, 8).equals("7")
                        || lancto.id_receita.substring(7, 8).equals("8")
                        || lancto.id_receita.substring(7, 8).equals("9"))) {
                    if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) {
                        where = " where E.TIPO_EVENTO = 'ADN'";
                        evento_concomitante = "ADN";
                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                    }
                }
            }
            // FIM RECEITA LIQUIDACAO DE CONVENIOS/CONTRATOS

            // INICIO ADIANTAMENTO – CONCESSAO
            if ((lancto.adiantamento != null && lancto.adiantamento.equals("S")) && (lancto.tipo_evento.equals("PGO"))) {
                where = " where E.TIPO_EVENTO = 'ADI'";
                lancto.id_regplano = lancto.id_regplano;
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";

                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM ADIANTAMENTO – CONCESSAO

            // INICIO ADIANTAMENTO – DEVOLUCAO
            if ((lancto.adiantamento != null && lancto.adiantamento.equals("S")) && (lancto.tipo_evento.equals("POA"))) {
                where = " where E.TIPO_EVENTO = 'ADD'";
                lancto.id_regplano = lancto.id_regplano;
                // The amount is negated for the return of an advance; for example, 100.00 becomes
                // -100.00, and tipo_evento stays "ADD" for any later block.
                vl_concomitante = vl_concomitante * -1;
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";

                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM ADIANTAMENTO – DEVOLUCAO
            // INICIO REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO
            if (lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) {
                // Accounted revenues whose code starts with "95" are excluded, and
                // id_receita_contabilizar needs at least two characters.
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA") || lancto.tipo_evento.equals("ROC")) && lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95")) {

                    where = " where E.TIPO_EVENTO = 'RPE'";
                    // percentual do valor, arredondado em duas casas
                    vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                    if (vl_concomitante >= 0) {
                        // Adding 0.005 before cutting to two places rounds half away from zero,
                        // with the sign handled separately; for example, 1000.37 at 25 percent
                        // gives 250.0925, then 250.09, and 12.346 gives 12.35.
                        vl_concomitante = Util.truncarValor(vl_concomitante + 0.005, 2);
                    } else {
                        vl_concomitante = Util.truncarValor(vl_concomitante - 0.005, 2);
                    }
                    // "REO" maps to "RPE", while "ROA" and "ROC" both map to "RPA".
                    if (lancto.tipo_evento.equals("REO")) {
                        tipo_evento = "RPE";
                        evento_concomitante = "RPE";
                    } else {
                        tipo_evento = "RPA";
                        evento_concomitante = "RPA";
                    }

                    lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }
            // FIM REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO

            //REMUNERACAO DE RECURSOS VINCULADOS
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() > 0) {
                if ((lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321")) && (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12"))) {

                    if (lancto.fichaReceitaRedutora) {
                        if (lancto.tipo_convenio == 91) {
                            where = " where E.TIPO_EVENTO = 'COR'";
                            lancto.historico = "RENDIMENTOS DE CONVENIO";
                            evento_concomitante = "COR";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);

                        }
                    }
                }

                if (((lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321")) && (!getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12")))) {

                    if (lancto.fichaReceitaRedutora) {
                        if (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6) {
                            where = " where E.TIPO_EVENTO = 'SAR'";
                            lancto.historico = "RENDIMENTOS DE CONVENIO";
                            evento_concomitante = "SAR";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                        }
                    }

                }
            }
            //FIM REMUNERACAO DE RECURSOS VINCULADOS

            //
            // INICIO RETENCOES
            //
            // INICIO TIPO SERVICO – LIQUIDACAO DA DESPESA E LIQUIDACAO-RESTOS A PAGAR
            if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && (lancto.id_origem != null && lancto.id_origem.equals("S"))) {

                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "PAGTO RETENÇÃO";
                // The retention is taken off the amount's magnitude while keeping its sign; for
                // example, 1000 with a retention of 150 gives 850, and -1000 gives -850.
                vl_concomitante = (lancto.valor < 0) ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM TIPO SERVICO – LIQUIDACAO DA DESPESA

            // INICIO TIPO: SERVICO – EXTRAORDINARIA
            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && (lancto.id_origem != null && lancto.id_origem.equals("S"))) {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "RETENÇÃO - EXTRA";
                // Only the size of the retention is posted; for example, -150 becomes 150.
                vl_concomitante = (lancto.vl_retencao >= 0) ? lancto.vl_retencao : lancto.vl_retencao * -1;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // FIM TIPO: SERVICO – EXTRAORDINARIA
            // INICIO DE CONCOMITANTES – ESTORNO DE EMPENHO DE RESERVA 
            if (lancto.evento.equals("EPA")) {
                where = " where E.TIPO_EVENTO = 'RDA'";
                lancto.historico = "ESTORNO DE RESERVA";
                vl_concomitante = lancto.valor;
                evento_concomitante = "RDA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa, id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Walks two parent levels up from the given revenue code for the year and returns the
     * ancestor's ID_RECEITA.
     */
    private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio) {
        try {
            String sql = "select r2.ID_RECEITA\n"
                    + "from CONTABIL_RECEITA r\n"
                    + "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n"
                    + "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n"
                    + "where r.ID_EXERCICIO = ?\n"
                    + "and r.ID_RECEITA = ?";
            PreparedStatement st = c.prepareStatement(sql);
            st.setInt(1, idExercicio);
            st.setString(2, receitaNivel6);
            ResultSet rs = st.executeQuery();
            // Returns null when the revenue has no row for the year or lacks either parent level,
            // because the inner joins drop the row.
            if (!rs.next()) {
                return null;
            }
            return rs.getString("ID_RECEITA");
        } catch (Exception ex) {
            // Any failure, including an SQL error, is rethrown as a RuntimeException that names
            // the revenue code.
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento - " + receitaNivel6);
        }
    }
}
