package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao2015 {

    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        
        try {
            
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();
            int id_regplano_conta = 0;
            String id_conta_banco = "";

            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on"
                        + " cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " +lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                        + "where c.ID_CONTA = " + lancto.id_conta
                        + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);

                ResultSet qry = stmt.executeQuery(sql);

                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe."
                            + " Tipo evento: " + lancto.tipo_evento
                            + " Lançamento n.º " + lancto.id_lancto
                            + " Ficha No." + lancto.id_conta);
                }

                sql = "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = "
                        + Util.quotarStr(qry.getString("ID_PLANO"))
                        + " and p.ID_EXERCICIO = " + lancto.id_exercicio;

                qry = stmt.executeQuery(sql);

                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe."
                            + " Tipo evento: " + lancto.tipo_evento
                            + " Lançamento n.º " + lancto.id_lancto
                            + " Ficha No." + lancto.id_conta);
                }

                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }

            String sql_credito
                    = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa)
                    + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);

            double vl_lancto = lancto.valor;
            int i = 0;
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            while (qry.next()) {
                i++;
                int id_debito = 0;
                int id_credito = 0;
                int id_fornecedor_original = lancto.id_fornecedor;
                // The amount is always posted as a positive value; a negative lancto.valor is
                // flipped here, while the sign itself still drives nothing else in this loop.
                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;
                // Item lines whose debit or credit plan is one of these codes carry the net
                // amount, so the retention value is taken off before posting.
                if (qry.getString(3).equals("892110000") || qry.getString(4).equals("892110000")
                        || qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")
                        || qry.getString(3).equals("891110000") || qry.getString(4).equals("891110000")
                        || qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300")
                        || qry.getString(3).equals("892210000") || qry.getString(4).equals("892210000")) {
                    valor -= lancto.vl_retencao;
                }

                // When neither side of the item starts with 8921 or 8922 and the application
                // starts with "9", the leading digit of resource and application is replaced by
                // "0" for this item only; the originals saved before the loop are restored at the
                // end of each iteration.
                if ((!qry.getString(3).startsWith("8921")
                        && !qry.getString(4).startsWith("8921")
                        && !qry.getString(3).startsWith("8922")
                        && !qry.getString(4).startsWith("8922"))
                        && lancto.id_aplicacao.startsWith("9")) { // desvincular restos a pagar pg
                    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                }

                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")
                        || lancto.tipo_evento.equals("PGR")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }

                // Both plan codes reading as zero mark the item whose sides are filled in from the
                // bank account and from the expense, liquidation or lancto.id_regplano instead of
                // the event table.
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // substring(0, 5) throws when id_conta_banco is shorter than five characters,
                    // which includes the empty value left when lancto.id_conta is -1. After the
                    // first match the value becomes "00000", so the retention is subtracted at
                    // most once per call, not once per item.
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }

                    // The third letter of tipo_evento decides the direction: 'A' swaps which side
                    // the bank account and the counterpart go to.
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = id_regplano_conta;
                    }

                    if (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.id_regplano;
                        } else {
                            id_credito = lancto.id_regplano;
                        }
                    } else if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        // Runs on stmt_tmp so the event ResultSet on stmt stays open while
                        // iterating; executing on stmt would close qry.
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.charAt(2) != 'A') {
                                id_debito = qry_despesa.getInt(1);
                            } else {
                                id_credito = qry_despesa.getInt(1);
                            }
                        }
                    }
                    // Retention entries are written only for these event types and only when a
                    // retention value exists, using the debit and credit chosen above.
                    if (lancto.vl_retencao != 0
                            && (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("POA")
                            || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGA")
                    )) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    // id_origem is overridden to "N" only around the concomitante call and
                    // restored right after, so later items and the caller see the original value.
                    String origem = lancto.id_origem;
                    if (lancto.id_rubrica != null
                            && lancto.id_rubrica.length() >= 4
                            && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA"))
                            && !lancto.id_rubrica.substring(0, 4).equals("2188")) {
                        lancto.id_origem = "N";
                    }
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = origem;
                } else if (qry.getInt(4) == 0) {
                    if (lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("PRA")) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                        }
                        if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {
                            valor -= lancto.vl_retencao;
                            id_conta_banco = "00000";
                        }
                        concomitante(transacao, lancto, remover);
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next()) {
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                }

                // 0 and -1 both mean no plan account was resolved; nothing is posted for this item
                // when either side is missing.
                if (id_credito == 0 || id_credito == -1) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(1)));
                }
                if (id_debito == 0 || id_debito == -1) {
                    throw new RuntimeException("Plano de contas do débito não encontrado." + Funcao.getPlanoConta(transacao, qry.getInt(2)));
                }

                // For these guide codes the supplier is taken from the number inside transfere; it
                // is restored to the original at the end of the iteration.
                if (lancto.transfere != null && lancto.nguia != null && (lancto.nguia.equals("113810800")
                        || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900")
                        || lancto.nguia.equals("113810900"))) {
                    lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                }

                // Each item posts the same value to the debit ledger, the credit ledger and the
                // journal, so the three stay balanced.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                lancto.id_aplicacao = id_aplicacao_original;
                lancto.id_recurso = id_recurso_original;
                lancto.id_fornecedor = id_fornecedor_original;
            }

            // An event with no item lines is an error, so nothing is silently skipped.
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.tipo_evento);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Commits in finally even when escriturarCredito throws, so any entries already written before
     * the failure are kept; commit and close errors are only printed.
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

    /**
     * Posts a revenue entry. Unlike the payment method, an event with no items only prints a
     * warning instead of throwing.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            // A negative value is made positive and credit type 1 becomes 4 and 2 becomes 5, so
            // the reversal is chosen by a different event rather than by a negative amount. This
            // changes lancto for the caller.
            if (lancto.valor < 0) {
                lancto.valor *= -1;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }
            }
            double valor = lancto.valor;
            String where = "";
            // QDD and QDA events are selected by type; all others by occurrence and credit type.
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
            }

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n" + where;

            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {
                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                conte++;

                // A zero plan code on either side means the event item points to no valid plan
                // account.
                if (qry.getInt(3) == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (qry.getInt(4) == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            if (conte == 0) {
                System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Same commit-in-finally pattern as escriturarCredito: partial work is committed even if the
     * posting fails.
     */
    public static void escriturarTransferencia(Acesso acesso, LanctoEscriturar lancto, boolean remover) throws Exception {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarTransferencia(trans, lancto, remover);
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

    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover)
            throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                + "FROM CONTABIL_EVENTO E \n"
                + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = ";

        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            String id_evento = "";

            // lancto.evento must be a numeric string; anything outside 1 to 6 throws. The first
            // two characters of origin, destination and orgao decide the event code, so each must
            // be at least two characters long.
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "TIP";
                        } else {
                            id_evento = "TIA";
                        }
                    }
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                        } else {
                            id_evento = "DRC";
                        }
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TDP";
                    } else {
                        id_evento = "TDC";
                    }
                    break;
                case 3:
                    // This compares id_orgao with itself, so case 3 always yields TPI.
                    if (lancto.id_orgao.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TPI";
                    } else {
                        id_evento = "TRP";
                    }
                    break;
                case 4:
                    id_evento = "TRI";
                    break;
                case 5:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                case 6:
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
            }

            // A reinforcement overrides whatever event code the switch chose.
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }

            sql += Util.quotarStr(id_evento);

            ResultSet qry = stmt.executeQuery(sql);

            int i = 0;
            double valor = lancto.valor;
            while (qry.next()) {
                int id_debito, id_credito;
                // For ESTORNODUO the debit and credit columns are swapped; a zero plan code on a
                // side is replaced by the origin or destination plan of the transfer.
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    id_debito = (qry.getInt(4) == 0) ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = (qry.getInt(3) == 0) ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    id_debito = (qry.getInt(3) == 0) ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = (qry.getInt(4) == 0) ? lancto.id_plano_origem : qry.getInt(2);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }

            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }

        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();

            String sql
                    = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio
                    + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);

            ResultSet qry = stmt.executeQuery(sql);

            double valor = lancto.valor;
            while (qry.next()) {
                int id_debito = 0, id_credito = 0;

                // A positive value keeps the item's direction; a negative one swaps debit and
                // credit and posts the absolute value. For example -150.0 posts 150.0 with the
                // sides reversed.
                if (valor > 0) {
                    id_debito = (qry.getInt(3) >= 0) ? qry.getInt(1) : qry.getInt(2);
                    id_credito = (qry.getInt(4) >= 0) ? qry.getInt(2) : qry.getInt(1);
                } else {
                    // valor negativo inverte débito e crédito
                    valor = lancto.valor * -1;
                    id_debito = (qry.getInt(3) >= 0) ? qry.getInt(2) : qry.getInt(1);
                    id_credito = (qry.getInt(4) >= 0) ? qry.getInt(1) : qry.getInt(2);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                } else if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                        lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    /**
     * Builds a yyyymm number from month and year, e.g. mes 3 and ano 2015 give 201503.
     */
    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano + smes);
    }
}
