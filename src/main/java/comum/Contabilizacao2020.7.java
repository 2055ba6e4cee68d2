package comum;

import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2020
{
    /**
     * Posts the concomitant (accompanying) entries for one main entry. Each block below tests its
     * own condition and calls processarConcomitante on its own, so a single entry can produce
     * several concomitant postings. They run in the order written, and they share lancto, whose
     * historico and id_recurso some blocks change.
     */
    public static void concomitante(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;
        ResultSet rs = null;
        String sql = "";
        String where = null;
        int id_debito = 0,
                id_credito = 0,
                mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        // pega despesa completa
        final String despesa = lancto.id_despesa == null ? "" : lancto.id_despesa;
        int id_regemp = lancto.id_regempenho,
                id_ficha = lancto.id_ficha;
        double vl_concomitante = lancto.valor;
        String tipo_evento = lancto.tipo_evento;
        String historico = lancto.historico;
        String evento_concomitante = "";

        stmt = transacao.createStatement();
        try
        {
            // Contract postings are made for these payment and liquidation events, except
            // retention rubrics RET/RER; the PLA/PLO/PLR events go through regardless of rubric.
            if (((lancto.tipo_evento.equals("LRP") || lancto.tipo_evento.equals("LRA") || lancto.tipo_evento.equals("LRN") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA") || lancto.tipo_evento.equals("LEO") || lancto.tipo_evento.equals("LOA")) && (lancto.id_rubrica == null || (!lancto.id_rubrica.equals("RET") && !lancto.id_rubrica.equals("RER"))) || lancto.tipo_evento.equals("PLA") || lancto.tipo_evento.equals("PLO") || lancto.tipo_evento.equals("PLR")))
            {
                concomitanteContrato(transacao, lancto, remover);
            }
            // The INC filter is only stored here; it is sent to the database only if a later block
            // extends it, as the COC block does, and most later blocks overwrite where outright.
            if (lancto.incorporar.equals("S"))
            {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
            }
            // lancamento de despesa a classificar
            if (despesa.equals("45906101"))
            {
                where = " where E.TIPO_EVENTO = 'INC' and E.ID_REGPLANO = " + lancto.id_regplano;
                evento_concomitante = "INC";
            }
            if (lancto.id_despesa != null && lancto.id_convenio != null)
            {
                if (lancto.tipo_convenio == 9 && (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")))
                {
                    String condicao = "\nwhere ";

                    // If an INC filter is already in place, COC is appended with "and"; otherwise
                    // it starts a new "where" clause.
                    if (where != null)
                    {
                        condicao = "\nand ";
                    }

                    if (lancto.convenio != null && lancto.convenio.equals("F"))
                    {
                        if (where == null)
                        {
                            where = "";
                        }
                        where += condicao + " E.TIPO_EVENTO in ('COC')";
                        evento_concomitante = "COC";
                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                                id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                    }
                }
            }
            // Montando os concomitante referente ao exterior (COV).
            if (((lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")) && lancto.id_despesa != null && lancto.id_convenio != null && !lancto.id_convenio.equals("") && (lancto.tipo_convenio == 2 || lancto.tipo_convenio == 3 || lancto.tipo_convenio == 1)))
            {
                where = " where E.TIPO_EVENTO = 'COV'";
                evento_concomitante = "COV";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // Montando os concomitante referente a auta de recursos orgao  (CON).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247")) && lancto.id_convenio != null && !lancto.id_convenio.equals("") && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12") && lancto.fichaReceitaRedutora)
            {
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.tipo_convenio == 91)
                {
                    where = " where E.TIPO_EVENTO = 'CON'";
                    evento_concomitante = "CON";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            // Montando os concomitante referente a auta de recursos OUTROS entes  (ASR).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.substring(0, 3).equals("176") || lancto.id_receita.substring(0, 3).equals("247")) && lancto.id_convenio != null && !lancto.id_convenio.equals("") && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12") && lancto.fichaReceitaRedutora)
            {
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6))
                {
                    where = " where E.TIPO_EVENTO = 'ASR'";
                    evento_concomitante = "ASR";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            // Montando os concomitante referente de Redutora da Receita de uniao  (ADA).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && lancto.id_receita.startsWith("11") && (lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4") || lancto.id_receita.substring(7, 8).equals("9")))
            {
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
                {
                    where = " where E.TIPO_EVENTO = 'ADA'";
                    evento_concomitante = "ADA";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            // Montando os concomitante referente de Redutora da Receita Demais Nvis  (ADN).
            if (lancto.id_receita != null && !lancto.id_receita.equals("") && (lancto.id_receita.startsWith("12") || lancto.id_receita.startsWith("13") || lancto.id_receita.startsWith("16") || lancto.id_receita.startsWith("19")) && (lancto.id_receita.substring(7, 8).equals("3") || lancto.id_receita.substring(7, 8).equals("4") || lancto.id_receita.substring(7, 8).equals("9")))
            {
                if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")))
                {
                    where = " where E.TIPO_EVENTO = 'ADN'";
                    evento_concomitante = "ADN";
                    processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                            id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                }
            }

            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && (lancto.tipo_evento.equals("PGO")))
            {
                where = " where E.TIPO_EVENTO = 'ADI'";
                lancto.id_regplano = lancto.id_regplano;
                lancto.historico = "ADIANTAMENTO - VALOR CONCEDIDO";
                evento_concomitante = "ADI";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            if (lancto.adiantamento != null && lancto.adiantamento.equals("S") && (lancto.tipo_evento.equals("POA")))
            {
                where = " where E.TIPO_EVENTO = 'ADD'";
                lancto.id_regplano = lancto.id_regplano;
                // A returned advance is posted with the opposite sign under its own event type
                // "ADD"; tipo_evento stays "ADD" for every block after this one.
                vl_concomitante = vl_concomitante * (-1);
                tipo_evento = "ADD";
                lancto.historico = "ADIANTAMENTO - VALOR DEVOLVIDO";
                evento_concomitante = "ADD";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            if ((lancto.aplicacao_liquidacao == 5 || lancto.aplicacao_liquidacao == 25) && ((lancto.tipo_evento.equals("REO")) || (lancto.tipo_evento.equals("ROA")) || (lancto.tipo_evento.equals("ROC"))) && lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.substring(0, 2).equals("95"))
            {
                where = " where E.TIPO_EVENTO = 'RPE'";
                // This takes aplicacao_liquidacao percent of the value and rounds half away from
                // zero to 2 decimals. For example, 1000.01 at 25% gives 250.0025, which becomes
                // 250.00; -10.07 at 5% gives -0.5035, which becomes -0.50.
                vl_concomitante = (lancto.valor * lancto.aplicacao_liquidacao) / 100;
                if (vl_concomitante >= 0)
                    vl_concomitante = Util.truncarValor((vl_concomitante + .005), 2);
                else
                    vl_concomitante = Util.truncarValor((vl_concomitante - .005), 2);
                if (lancto.tipo_evento.equals("REO"))
                {
                    tipo_evento = "RPE";
                    evento_concomitante = "RPE";
                }
                else
                {
                    tipo_evento = "RPA";
                    evento_concomitante = "RPA";
                }
                lancto.historico = "REPASSES DECENDIAIS VINCULADOS A EDUCAÇÃO";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
            // This dereferences id_convenio and id_receita with no null check; the tipo_evento
            // test comes first and short-circuits, so these fields are only read for REO/ROA
            // entries.
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() > 0 && (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321")) && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12"))

            {
                if (lancto.fichaReceitaRedutora)
                {
                    if (lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA"))
                    {
                        if (lancto.tipo_convenio == 91)
                        {
                            where = " where E.TIPO_EVENTO = 'COR'";
                            lancto.historico = "RENDIMENTOS DE CONVENIO";
                            evento_concomitante = "COR";
                            processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                                    id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                        }
                    }
                }
            }
            //ID_RECEITA 1325 E 1321
            if ((lancto.tipo_evento.equals("REO") || lancto.tipo_evento.equals("ROA")) && lancto.id_convenio.length() > 0 && (lancto.id_receita.substring(0, 4).equals("1325") || lancto.id_receita.substring(0, 4).equals("1321")) && !getNivel4Receita(lancto.id_receita, transacao, lancto.id_exercicio).startsWith("12"))
            {
                if (lancto.fichaReceitaRedutora)
                {
                    if (lancto.tipo_convenio == 4 || lancto.tipo_convenio == 5 || lancto.tipo_convenio == 6)
                    {
                        where = " where E.TIPO_EVENTO = 'SAR'";
                        lancto.historico = "RENDIMENTOS DE CONVENIO";
                        evento_concomitante = "SAR";
                        processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                                id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
                    }
                }
            }
            if ((lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && lancto.id_origem != null && lancto.id_origem.equals("S"))
            {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "PAGTO RETENÇÃO";

                // The retention is taken away from the magnitude of the value: -100 with a
                // retention of 10 gives -90, and 100 with 10 gives 90.
                vl_concomitante = lancto.valor < 0 ? lancto.valor + lancto.vl_retencao : lancto.valor - lancto.vl_retencao;
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            if ((lancto.tipo_evento.equals("EME") || lancto.tipo_evento.equals("EEA")) && lancto.id_origem != null && lancto.id_origem.equals("S"))
            {
                where = " where E.TIPO_EVENTO = 'COS'";
                lancto.historico = "RETENÇÃO - EXTRA";

                // Only the size of the retention is used; its sign is dropped.
                vl_concomitante = lancto.vl_retencao >= 0 ? lancto.vl_retencao : lancto.vl_retencao * (-1D);
                evento_concomitante = "COS";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }

            // Montando os concomitante referente de anulaçoes de reservas de recursos de exercicios anteriores
            if (lancto.evento.equals("EPA"))
            {
                where = " where E.TIPO_EVENTO = 'RDA'";
                lancto.historico = "ESTORNO DE RESERVA";
                vl_concomitante = lancto.valor;
                evento_concomitante = "RDA";
                processarConcomitante(stmt, rs, sql, where, id_debito, id_credito, lancto.id_regplano, mes, despesa,
                        id_regemp, id_ficha, vl_concomitante, tipo_evento, historico, evento_concomitante, transacao, lancto, remover);
            }
        }
        finally
        {
            if (stmt != null)
                stmt.close();
        }
    }

    /**
     * Walks two parent levels up from a level-6 receipt in the given year. It returns null when
     * the receipt is not found, and callers then fail with a NullPointerException on startsWith.
     * Any SQL error becomes a RuntimeException that carries the receipt code. The statement is
     * never closed.
     */
    private static String getNivel4Receita(String receitaNivel6, Connection c, int idExercicio)
    {
        try
        {
            Statement st = c.createStatement();
            String sql = "select r2.ID_RECEITA\n" +
                    "from CONTABIL_RECEITA r\n" +
                    "inner join CONTABIL_RECEITA r1 on r1.ID_REGRECEITA = r.ID_PARENTE\n" +
                    "inner join CONTABIL_RECEITA r2 on r2.ID_REGRECEITA = r1.ID_PARENTE\n" +
                    "where r.ID_EXERCICIO = " + idExercicio + "\n" +
                    "and r.ID_RECEITA = " + Util.quotarStr(receitaNivel6);
            ResultSet rs = st.executeQuery(sql);
            if (!rs.next())
            {
                return null;
            }
            // This gives the ID_RECEITA of the grandparent r2, which the callers compare against
            // the prefix "12".
            return rs.getString("ID_RECEITA");
        }
        catch (Exception ex)
        {
            throw new RuntimeException("Não foi encontrado reita nível 4 para o Laçamento" + " - " + receitaNivel6);
        }
    }

    /**
     * Runs the event query built from where, and for each event item posts one concomitant
     * debit/credit pair. stmt is reused, so each query closes the previous ResultSet. A null where
     * posts nothing.
     */
    private static void processarConcomitante(Statement stmt, ResultSet rs, String sql, String where, int id_debito, int id_credito, int id_conta, int mes, String despesa, int id_regemp, int id_ficha, double vl_concomitante, String tipo_evento, String historico, String evento_concomitante, Connection transacao, LanctoEscriturar lancto, boolean remover) throws SQLException
    {
        if (where != null)
        {
            if (where.equals(""))
                System.out.println();
            // The where clause must start with "where" because " and E.ID_EXERCICIO" is appended
            // after it; the callers build it that way.
            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" + where +
                    " and E.ID_EXERCICIO = " +
                    lancto.id_exercicio;

            rs = stmt.executeQuery(sql);

            int conte = 0;
            while (rs.next())
            {
                conte++;
                double valor;
                if (!remover)
                {
                    // When posting, the amount is always made non-negative, and the sign is
                    // carried by swapping the accounts instead; when removing, the signed value
                    // passes through unchanged.
                    valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
                    // se for valor negativo, deve inverter a conta de débito e crédito
                }
                else
                {
                    valor = vl_concomitante;
                }
                if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 1).equals("9") && vl_concomitante > 0)
                {
                    if (lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
                    {
                        lancto.historico = "CANCELAMENTO RESTITUIÇÃO DE RECEITA";
                    }
                    else
                    {
                        if (lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora)
                        {
                            lancto.historico = "CANCELAMENTO DEDUÇÃO DE RECEITA";
                        }
                    }
                    // Column 3 is the debit side's ID_PLANO; when it is 0 the event item's debit
                    // side is replaced by the entry's own account (id_conta), and column 2 (the
                    // item's credit) becomes the other side.
                    if (rs.getInt(3) == 0)
                    {
                        // This branch covers receipts to be accounted whose code starts with "9"
                        // and whose value is positive; the sides are laid out opposite to the
                        // branch for ordinary entries below.
                        id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
                        id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
                    }
                    else
                    {
                        if (rs.getInt(4) == 0)
                        {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
                        }
                        else
                        {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
                        }
                    }

                }
                else
                {

                    if (lancto.id_receita_contabilizar != null && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora)
                    {
                        lancto.historico = "RESTITUIÇÃO DE RECEITA";
                    }
                    if (tipo_evento.equals("EOA") && evento_concomitante.equals("RDA"))
                    {
                        id_debito = rs.getInt(1);
                        id_credito = rs.getInt(2);
                    }
                    else
                    {
                        if (rs.getInt(3) == 0)
                        {
                            id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(2);
                            id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : id_conta;
                        }
                        else
                        {
                            if (rs.getInt(4) == 0)
                            {
                                id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : id_conta;
                                id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? id_conta : rs.getInt(1);
                            }
                            else
                            {
                                id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(1) : rs.getInt(2);
                                id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? rs.getInt(2) : rs.getInt(1);
                            }
                        }
                    }
                }
                // A zero account here means the event item's query gave no usable account for this
                // side; the exception aborts the whole posting, so the caller's transaction is
                // left for the caller to roll back.
                if (id_debito == 0)
                {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0)
                {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                if (lancto.id_recurso != null && !lancto.id_recurso.equals(""))
                {
                    // This replaces the first character of id_recurso and id_aplicacao with "0" on
                    // the shared lancto, so every later concomitant call sees the changed codes;
                    // id_aplicacao must be non-null whenever id_recurso is non-empty, or substring
                    // throws.
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                // Each row writes one ledger entry on the debit side, one on the credit side, and
                // one journal line, all for the same amount; a debit and its credit are always
                // written together.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            // An event type with no rows in CONTABIL_EVENTO_ITEM for this year only prints a
            // warning and posts nothing; the entry still completes.
            if (conte == 0 && !evento_concomitante.equals(""))
            {
                System.out.println("Verifique se o evento concomitante " + lancto.tipo_evento + " " + evento_concomitante + " esta cadastrado! Id: " + lancto.id_lancto);
            }
            // These restore the fields this call may have altered, so the next concomitant starts
            // from the original values; historico is restored from the parameter passed in, not
            // from what lancto held on entry. id_recurso is not restored.
            lancto.id_regempenho = id_regemp;
            lancto.id_ficha = id_ficha;
            lancto.historico = historico;
        }
    }

}
