package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

public class Contabilizacao2018{
    public static void escriturarRetencaoPagto(Connection transacao, LanctoEscriturar lancto, int conta_debito, int conta_credito,  int mes) throws Exception {
        String sql;
        
        // PGE and PGA entries look up retentions by the entry's id_plano_origem. Every other event
        // looks them up by its id_regempenho, limited to the latest non-annulled liquidation and
        // to payments up to the given month.
        if (!(lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
            int id = lancto.id_regempenho;
            // If the commitment has no non-annulled liquidation, the coalesce falls back to the
            // row's own ID_LIQUIDACAO. That comparison is then always true, so every retention row
            // passes. Rows with a null liquidation are kept as well.
            sql =
                    "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA,  fo.ID_FICHA, fd.ID_RECURSO, fd.ID_APLICACAO, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n" +
                    "from CONTABIL_RETENCAO r \n" +
                    "inner join CONTABIL_LIQUIDACAO l on l.ID_LIQUIDACAO = r.ID_LIQUIDACAO and l.ANULACAO = 'N'\n" +
                    "inner join CONTABIL_PAGAMENTO pg on pg.ID_REGEMPENHO = r.ID_REGEMPENHO\n" +
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n" +
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n" +
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n" +
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n" +
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n" +
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n" +
                    "left join contabil_empenho e on e.id_regempenho = r.id_regempenho\n"
                    + "\nleft join CONTABIL_FICHA_DESPESA fd on fd.ID_EXERCICIO = e.id_exercicio  and fd.ID_ORGAO = e.id_orgao and fd.ID_FICHA = e.id_ficha\n" +
                    "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
                    "and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from " +
                    "CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and " +
                    "LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null) and extract(month from pg.DATA) <= " + mes +
                    "\ngroup by 1,3,4,5,6,7,8,9,10";
        } else {
            // In this branch the id_plano_origem value is compared against r.ID_REGEMPENHO. The
            // application code prefers the origin commitment's expense sheet (FO_), then the
            // commitment's own sheet (F), then the revenue sheet.
            int id = lancto.id_plano_origem;

            sql =
                    "select coalesce(fh.ID_REGPLANO, p.ID_REGPLANO), SUM(r.VALOR), p.ID_PLANO, fh.TIPO_FICHA, fo.ID_FICHA, fo.ID_RECURSO, coalesce(FO_.id_aplicacao, F.id_aplicacao, fo.ID_APLICACAO) AS id_aplicacao, re.ID_RECEITA, pe.ID_PLANO as ID_PLANOEXTRA, fh.ID_FORNECEDOR \n"+
                    "from CONTABIL_RETENCAO r \n"+
                    "inner join CONTABIL_FICHA_EXTRA fh on fh.ID_EXTRA = r.ID_EXTRA and fh.ID_EXERCICIO = r.ID_EXERCICIO \n"+
                    "and fh.ID_ORGAO = r.ID_ORGAO and fh.TIPO_FICHA = r.TIPO_FICHA\n"+
                    "left join CONTABIL_FICHA_RECEITA fo on fo.ID_FICHA = fh.ID_EXTRA and fo.ID_EXERCICIO = fh.ID_EXERCICIO and fo.ID_ORGAO = fh.ID_ORGAO\n"+
                    "left join CONTABIL_RECEITA re on re.ID_REGRECEITA = fo.ID_REGRECEITA\n"+
                    "left join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = re.ID_REGPLANO\n"+
                    "left join CONTABIL_PLANO_CONTA pe on pe.ID_REGPLANO = fh.ID_REGPLANO\n"+
                    "LEFT JOIN contabil_empenho E ON E.id_regempenho = R.id_regempenho\n"
                    + "\nLEFT JOIN contabil_ficha_despesa f ON F.ID_EXERCICIO = E.id_exercicio AND F.ID_ORGAO = E.id_orgao AND F.ID_FICHA = E.id_ficha\n"
                    + "\nLEFT JOIN CONTABIL_EMPENHO EO_ ON EO_.id_regempenho = E.id_origem_extra\n"
                    + "\nLEFT JOIN contabil_ficha_despesa fO_ ON FO_.ID_EXERCICIO = EO_.id_exercicio AND FO_.ID_ORGAO = EO_.id_orgao AND FO_.ID_FICHA = EO_.id_ficha\n"+
                    "where fh.TIPO_FICHA = 'O' and r.ID_REGEMPENHO = " + id + "\n" +
                    "group by 1,3,4,5,6,7,8,9,10";
        }
        
        try {
            // Each result row is one retention grouped by account, sheet, resource, application,
            // revenue, extra plan and supplier. Column 2 holds the summed value.
            ResultSet qry = transacao.createStatement().executeQuery(sql);

            // values of the entry that are overwritten per retention and restored afterwards
            int ficha = lancto.id_ficha;
            String aplicacao = lancto.id_aplicacao;
            String recurso = lancto.id_recurso;
            Date previsao = lancto.dt_previsao;
            double retencao = lancto.vl_retencao;
            String receita = lancto.id_receita;
            // This is a second copy of id_ficha. The restore step below uses this copy, not ficha.
            int id_ficha = lancto.id_ficha;
            int fornecedor = lancto.id_fornecedor;

            while (qry.next()) {
                lancto.vl_retencao = qry.getDouble(2);
                lancto.id_ficha = qry.getInt(5);
                lancto.id_aplicacao = qry.getString(7);
                // The resource is derived from the first two characters of the application code
                // padded with seven zeros. For example, "0110000" becomes "01" + "0000000" =
                // "010000000". The code throws if column 7 is null or shorter than two characters.
                lancto.id_recurso = qry.getString(7).substring(0,2)+"0000000";
                lancto.id_receita = qry.getString(8);
                // The forecast date of each retention posting is the entry's own date.
                lancto.dt_previsao = Util.extrairDate(lancto.data);

                // The supplier is replaced only when the extra sheet has a positive one. Otherwise
                // the entry's supplier stays.
                if (qry.getInt(10) > 0) {
                    lancto.id_fornecedor = qry.getInt(10);
                }  

                // Rows whose summed retention is zero or negative post nothing.
                if (lancto.vl_retencao > 0) {
                    sql =
                            "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                            "FROM CONTABIL_EVENTO E \n" +
                            "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                            "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                            "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'RED'";
                    // The RED event items are fetched again for every retention row, and every
                    // qualifying item posts the full retention value.
                    ResultSet qry_evento = transacao.createStatement().executeQuery(sql);
                    while (qry_evento.next()) {
                        // Items whose debit or credit plan is 895510000 are skipped unless the
                        // sheet is not 'O' and the extra plan starts with 2188. Items touching
                        // 821130200 are skipped while column 3 equals "O". Every other item is
                        // posted.
                        if (((!(qry_evento.getString(3).equals("895510000") || qry_evento.getString(4).equals("895510000"))) || (!qry.getString("TIPO_FICHA").equals("O") && qry.getString("ID_PLANOEXTRA").substring(0,4).equals("2188"))) && (!(qry_evento.getString(3).equals("821130200") || qry_evento.getString(4).equals("821130200")) || !qry.getString(3).equals("O"))) {
                            int id_debito, id_credito;
                            // For PGE, PGO, PGR, PGN and PRN the item's debit and credit are used
                            // as defined. Every other event type swaps them.
                            if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PGN") || lancto.tipo_evento.equals("PRN")) {
                                id_debito = qry_evento.getInt(1);
                                id_credito = qry_evento.getInt(2);
                            } else {
                                id_debito = qry_evento.getInt(2);
                                id_credito = qry_evento.getInt(1);
                            }
    
                            if (id_debito == 0)
                                throw new RuntimeException("RETENÇÃO: Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                            if (id_credito == 0)
                                throw new RuntimeException("RETENÇÃO: Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                            
                            
                            // Ledger totals are updated by month: the debit side is passed with
                            // false and the credit side with true. The journal line then records
                            // both sides under event type RED.
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, lancto.vl_retencao);
                            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, lancto.vl_retencao);
                            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, "RED", id_credito, id_debito, lancto.vl_retencao, lancto.data, lancto);
                        }
                    }
                    qry_evento.getStatement().close();
                }
            }
            
            // The fields overwritten per retention row are put back, so the caller sees the entry
            // unchanged. This happens only when no exception was thrown.
            lancto.id_ficha = id_ficha;
            lancto.id_aplicacao = aplicacao;
            lancto.id_recurso = recurso;
            lancto.dt_previsao = previsao;
            lancto.vl_retencao = retencao;
            lancto.id_receita = receita;
            lancto.id_fornecedor = fornecedor;

            qry.getStatement().close();
        } catch (Exception e) {
            // Checked and unchecked failures both leave this method as RuntimeException.
            throw new RuntimeException(e);
        }
    }

    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception{
        // The posting month comes from the entry date, which is parsed from the Brazilian date
        // format.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            
            
            int id_regplano_conta = 0;
            String id_conta_banco = "";
            String id_aplicacao_conta = "";
            
            // An id_conta of -1 means no bank account. id_regplano_conta then stays 0 and
            // id_conta_banco stays empty.
            if (lancto.id_conta != -1) {
                String sql =
                    "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n" +
                    "from CONTABIL_CONTA c \n" +
                    "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio+"\n" +
                    "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"+
                    "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
    
                ResultSet qry = stmt.executeQuery(sql);
                // The bank account is resolved in two steps: first the account's plan for this
                // exercise, then the level-6 plan with the same ID_PLANO in the same exercise. A
                // miss at either step aborts with the same message.
                if (!qry.next()) throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                
                id_aplicacao_conta = qry.getString(3);
                
                sql =
                    "select p.ID_REGPLANO, p.ID_PLANO \n" +
                    "from CONTABIL_PLANO_CONTA p \n" +
                    "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
    
                qry = stmt.executeQuery(sql);
                
                if (!qry.next()) throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                
                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }
            
            // This query is only built here. It runs lazily, only in the branches that need the
            // expense's counterpart account.
            String sql_credito =
                "SELECT D.ID_CONTRAPARTIDA\n" +
                "FROM CONTABIL_DESPESA D \n" +
                "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            
            
            
            String sql =
                    "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
                    "FROM CONTABIL_EVENTO E \n" +
                    "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                    "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                    "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            
            // Each event item posts the absolute value of the entry. For example, a valor of -150
            // posts 150.
            double vl_lancto = lancto.valor;
            int i = 0;
            String ant_id_recurso = lancto.id_recurso;
            String ant_id_aplicacao = lancto.id_aplicacao;
            boolean passou = false;
            while (qry.next()) {
                i++;
                int ant_id_fornecedor = lancto.id_fornecedor;
            // This value is recomputed on every item, so a retention deducted for one item does
            // not carry over to the next.
            double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto*-1;


            
            // Items that touch any of the listed plan codes post the amount net of retention. For
            // example, 1000 with a retention of 120 posts 880.
            if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100") || qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300") || qry.getString(3).equals("896110000") || qry.getString(4).equals("896110000")|| qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300")|| qry.getString(3).equals("896120000") || qry.getString(4).equals("896120000"))
                valor -= lancto.vl_retencao;
                
                // Application codes starting with 9 get a leading 0 for every item that does not
                // touch 8921 or 8922 plans. For example, "9110000" becomes "0110000". The
                // originals are restored at the end of each iteration.
                if ((!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921") && !qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922")) && lancto.id_aplicacao.startsWith("9")) {
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }
                
                int id_debito, id_credito;
                
                // Only PGO, PGE and PGR use the item's sides as defined. Every other event swaps
                // debit and credit.
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }


                // When the application code still starts with 9, a credit to 821110100 is
                // redirected to the 821110200 plan of the same exercise.
                if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")) {
                    id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
                }

                // When both plan codes read as 0, the bank account fills one side and the entry's
                // own account fills the other. A third character of 'A' in the event type reverses
                // which side each account takes.
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // For a cash-type bank plan (prefix 11111), the retention is deducted once.
                    // The code is then set to "00000" so that later items of the same entry do not
                    // deduct it again.
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }
                    
                    if (lancto.tipo_evento.charAt(2) != 'A')
                        id_credito = id_regplano_conta;
                    else
                        id_debito = id_regplano_conta;
                    
                    // The counterpart comes from a different source per event type: the entry's
                    // plan for PGE/PEA, the liquidation application for PGR/PRA, and the expense's
                    // counterpart account for everything else.
                    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A')
                            id_debito = lancto.id_regplano;
                        else
                            id_credito = lancto.id_regplano;
                    } else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A')
                            id_debito = lancto.aplicacao_liquidacao;
                        else
                            id_credito = lancto.aplicacao_liquidacao;
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next())
                            if (lancto.tipo_evento.charAt(2) != 'A')
                                id_debito = qry_despesa.getInt(1);
                            else
                                id_credito = qry_despesa.getInt(1);
                    }
                
                    
                    
                    // Retentions are posted before the payment itself, and only for PGO, POA, PGE
                    // and PGA with a non-zero retention.
                    if (lancto.vl_retencao != 0 && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA"))) {
                        
                        
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    String eorigem = lancto.id_origem;
                    // For PGE/PEA with a rubric of at least four characters that does not start
                    // with 2188, the origin is set to "N" only for the concomitant posting. It is
                    // restored right after.
                    if (lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4 && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0,4).equals("2188"))
                        lancto.id_origem = "N";
                    
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = eorigem;
                } else if (qry.getInt(4) == 0) {
                    if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A')
                            id_credito = id_regplano_conta;
                        else
                            id_debito = id_regplano_conta;
                        
                        if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                            valor -= lancto.vl_retencao;
                            id_conta_banco = "00000";
                        }
                        
                        concomitante(transacao, lancto, remover);
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next())
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE"))
                                id_credito = qry_despesa.getInt(1);
                            else
                                id_debito = qry_despesa.getInt(1);
                    }
                }
                        
                // 0 and -1 both mean no account was resolved. The entry aborts before anything is
                // posted for this item.
                if (id_credito == 0 || id_credito == -1)
                    throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
                if (id_debito == 0 || id_debito == -1)
                    throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
                
                // For these guide codes, the supplier of the posting is parsed from the transfer
                // field. It is reset to the previous value after the item.
                if (lancto.transfere != null && lancto.nguia != null  && (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900"))){
                    lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                    
                }
                  
            
                // Every item posts to the ledger on both sides and writes one journal line under
                // the entry's own event type.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    
                    
                lancto.id_aplicacao = ant_id_aplicacao;
                lancto.id_recurso = ant_id_recurso;
                lancto.id_fornecedor = ant_id_fornecedor;
            }

            // An event with no items configured for the exercise is an error rather than a silent
            // no-op.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
            }
        } finally {
            if (stmt != null)
                stmt.close();                         
        }
    }
    
    
    /**
     * The commit runs in finally, so it is attempted even when posting throws. Commit and close
     * errors are only printed, and the original exception still propagates.
     */
    static void escriturarCredito(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        
        try {
            escriturarCredito(trans, lancto, remover);
        } finally {
            try {
                trans.commit();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            
            try {
                trans.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
    }
}
