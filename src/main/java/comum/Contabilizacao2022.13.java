package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2022 {

    /**
     * Posts one payment as debit/credit pairs, one pair per item of event lancto.evento, into
     * razao and diario. It does not commit; the caller owns the transaction. Throws if the event
     * has no items. lancto.id_recurso, id_aplicacao and id_fornecedor are changed while an item is
     * handled and put back after that item is posted.
     */
    public static void escriturarPagamento(Connection transacao, LanctoEscriturar lancto, boolean remover, String empenho) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            Statement stmt_tmp = transacao.createStatement();

            int id_regplano_conta = 0;
            String id_conta_banco = "";
            String id_aplicacao_conta = "";

            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao "
                        + "  and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_aplicacao_conta = qry.getString(3);
                //Pega a conta no plano
                sql = "select p.ID_REGPLANO, p.ID_PLANO \n"
                        + "from CONTABIL_PLANO_CONTA p \n"
                        + "where p.NIVEL = 6 and p.ID_PLANO = " + Util.quotarStr(qry.getString("ID_PLANO")) + " and p.ID_EXERCICIO = " + lancto.id_exercicio;
                qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_conta_banco = qry.getString(2);
            }

            //Pega a contrapartida
            String sql_credito = "SELECT D.ID_CONTRAPARTIDA\n"
                    + "FROM CONTABIL_DESPESA D \n"
                    + "WHERE d.NIVEL = 6 and D.ID_DESPESA = " + Util.quotarStr(lancto.id_despesa) + " AND D.ID_EXERCICIO = " + lancto.id_exercicio;

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);

            double vl_lancto = lancto.valor;
            // The absolute value is compared. This only warns; the payment is still posted.
            if ((lancto.valor >= 0 ? vl_lancto : vl_lancto * -1) < lancto.vl_retencao) {
                Util.mensagemAlerta("ATENÇÃO! Valor de pagamento do Empenho: " + empenho + " está MENOR que o valor de retenção do mesmo. \n"
                        + " Lançamento poderá causar inconsistências contábeis.");
            }

            int id_credito;
            int id_debito;
            int i = 0;
            String id_recurso_original = lancto.id_recurso;
            String id_aplicacao_original = lancto.id_aplicacao;
            boolean passou = false;
            while (qry.next()) {
                i++;

                int id_fornecedor_original = lancto.id_fornecedor;
                // This is recomputed for each item, so a retention subtracted for one item does
                // not carry over to the next. For example, valor -500 with retention 50 gives 500,
                // or 450 on the plan codes below.
                double valor = lancto.valor >= 0 ? vl_lancto : vl_lancto * -1;

                // The net amount (valor minus retention) is posted when either side has one of
                // these plan codes. For 896120200 only the debit side is checked.
                if (qry.getString(3).equals("821130100") || qry.getString(4).equals("821130100")
                        || qry.getString(3).equals("821130300") || qry.getString(4).equals("821130300")
                        || qry.getString(3).equals("896110100") || qry.getString(4).equals("896110100")
                        || qry.getString(3).equals("622130300") || qry.getString(4).equals("622130300")
                        || qry.getString(3).equals("622920200") || qry.getString(4).equals("622920200")
                        || qry.getString(3).equals("896120100") || qry.getString(4).equals("896120100")
                        || qry.getString(3).equals("896120200")
                        || qry.getString(4).equals("632100000") || qry.getString(3).equals("632100000")
                        || qry.getString(4).equals("111111900") || qry.getString(3).equals("111111900")
                        || qry.getString(4).equals("896210100") || qry.getString(3).equals("896210100")
                        ) {
                    valor -= lancto.vl_retencao;
                }

                // When id_aplicacao starts with "9" and neither side is 8921/8922, the first digit
                // of recurso and aplicacao is replaced. It becomes "0" if recurso starts with 0 or
                // 9, otherwise "1". For example, recurso "91000" and aplicacao "91000000" become
                // "01000" and "01000000". The digit always comes from recurso.
                if (!qry.getString(3).startsWith("8921") && !qry.getString(4).startsWith("8921")
                        && !qry.getString(3).startsWith("8922") && !qry.getString(4).startsWith("8922")
                        && lancto.id_aplicacao.startsWith("9")) {
                    if (lancto.id_recurso.substring(0, 1).equals("0") || lancto.id_recurso.substring(0, 1).equals("9")) {
                        lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                    } else {
                        lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                        lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                    }
                }
                // For POA with adiantamento "S", an item whose debit plan is 896120200 is not
                // posted. It still counts toward i, so the event is not reported as missing.
                if (qry.getString(3).equals("896120200")
                        && lancto.tipo_evento.equals("POA")
                        && lancto.adiantamento.equals("S")) {
                    continue;
                }
                // For these types the item is used as stored. All other types swap debit and
                // credit.
                if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PGR") || lancto.tipo_evento.equals("POA")) {
                    id_debito = qry.getInt(1);
                    id_credito = qry.getInt(2);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                // This sees id_aplicacao after the rewrite above. It only fires when that rewrite
                // was skipped because one side starts with 8921 or 8922.
                if (qry.getString(4).equals("821110100") && lancto.id_aplicacao.startsWith("9")) {
                    id_credito = Funcao.getIdPlanoConta(transacao, "821110200", lancto.id_exercicio);
                }
                // Both plan codes read as zero means this item leaves both sides to be filled in
                // here: the bank account on one side and an account taken from the launch or the
                // expense on the other. If the third character of tipo_evento is 'A', the sides
                // are mirrored.
                if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // id_conta_banco must have at least five characters here, so this branch needs
                    // lancto.id_conta != -1. It is then set to "00000", so the retention is
                    // subtracted from only one item of this launch, not from every item.
                    if (id_conta_banco.substring(0, 5).equals("11111") || id_conta_banco.equals("11111")) {

                        valor -= lancto.vl_retencao;
                        id_conta_banco = "00000";
                    }
                    if (lancto.tipo_evento.charAt(2) != 'A') {
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = id_regplano_conta;
                    }
                    if ((lancto.tipo_evento.equals("PGE")) || (lancto.tipo_evento.equals("PEA"))) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.id_regplano;
                        } else {
                            id_credito = lancto.id_regplano;
                        }
                    } else if ((lancto.tipo_evento.equals("PGR")) || (lancto.tipo_evento.equals("PRA"))) {
                        if (lancto.tipo_evento.charAt(2) != 'A') {
                            id_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_credito = lancto.aplicacao_liquidacao;
                        }
                    } else {
                        ResultSet qry_despesa = stmt_tmp.executeQuery(sql_credito);
                        if (qry_despesa.next())
                        {
                            if (lancto.tipo_evento.charAt(2) != 'A') {
                                id_debito = qry_despesa.getInt(1);
                            } else {
                                id_credito = qry_despesa.getInt(1);
                            }
                        }
                    }


                    // The retention is posted with the final accounts of this item, and only for
                    // the listed types.
                    if (lancto.vl_retencao != 0 && ((lancto.tipo_evento.equals("PGO")) || (lancto.tipo_evento.equals("POA")) || (lancto.tipo_evento.equals("PGE")) || (lancto.tipo_evento.equals("PGA")))) {
                        escriturarRetencaoPagto(transacao, lancto, id_debito, id_credito, mes);
                    }
                    String origem = lancto.id_origem;
                    // For PGE/PEA, concomitante sees id_origem "N" unless the rubric starts with
                    // "2188". The original value is put back right after. The rubric needs at
                    // least four characters.
                    if ((lancto.id_rubrica != null && lancto.id_rubrica.length() >= 4)
                            && (lancto.tipo_evento.equals("PGE") || lancto.tipo_evento.equals("PEA")) && !lancto.id_rubrica.substring(0, 4).equals("2188")) {
                        lancto.id_origem = "N";
                    }
                    concomitante(transacao, lancto, remover);
                    lancto.id_origem = origem;
                } else if (qry.getInt(4) == 0) {

                    if ((lancto.tipo_evento.equals("PGR")) || (lancto.tipo_evento.equals("PRA"))) {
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
                        if (qry_despesa.next())
                        {
                            if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGE")) {
                                id_credito = qry_despesa.getInt(1);
                            } else {
                                id_debito = qry_despesa.getInt(1);
                            }
                        }
                    }
                }
                // Both 0 and -1 mean no account was found. Items posted before this one stay in
                // the transaction.
                if (id_credito == 0 || id_credito == -1) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado. Id Lancto: " + lancto.id_lancto);
                }
                if (id_debito == 0 || id_debito == -1) {
                    throw new RuntimeException("Plano de contas do débito não encontrado. Id Lancto: " + lancto.id_lancto);
                }

                // For these guide numbers, the supplier of the entry is taken from the number in
                // transfere. It is put back after posting.
                if (lancto.transfere != null && lancto.nguia != null && (lancto.nguia.equals("113810800") || lancto.nguia.equals("113810800") || lancto.nguia.equals("113810900") || lancto.nguia.equals("113810900"))) {
                    lancto.id_fornecedor = Util.extrairInteiro(lancto.transfere);
                }
                // The same valor goes to the debit (false) and to the credit (true), so each item
                // keeps razao balanced.
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                lancto.id_aplicacao = id_aplicacao_original;
                lancto.id_recurso = id_recurso_original;
                lancto.id_fornecedor = id_fornecedor_original;
            }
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
     * Commit runs in finally, so postings made before an exception are committed too. Errors from
     * commit and close are printed, not rethrown.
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
     * Posts a revenue/credit launch. lancto is changed for the caller: a negative valor is stored
     * as its absolute value, and id_credito is remapped.
     */
    public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int conte = 0;
        Statement stmt = null;
        boolean auxiliarInversao = false;
        try {
            stmt = transacao.createStatement();
            // This is decided before the sign is normalized, so only launches that are already
            // positive invert. For example, +100 with ocorrencia 5 and credito 6 swaps the sides.
            // -100 with ocorrencia 5 and credito 3 becomes 100 with credito 6 and does not swap.
            if (lancto.valor > 0.0 && lancto.id_ocorrencia == 5 && lancto.id_credito == 6) {
                auxiliarInversao = true;
            }

            // For a negative value, credit type 1 becomes 4 and 2 becomes 5. Type 3 becomes 6 only
            // for ocorrencia 1, 5 or 7.
            if (lancto.valor < 0) {
                lancto.valor = lancto.valor * -1;
                if (lancto.id_credito == 1) {
                    lancto.id_credito = 4;
                } else if (lancto.id_credito == 2) {
                    lancto.id_credito = 5;
                }

                if ((lancto.id_ocorrencia == 1 && lancto.id_credito == 3)
                        || (lancto.id_ocorrencia == 7 && lancto.id_credito == 3)
                        || (lancto.id_ocorrencia == 5 && lancto.id_credito == 3)) {
                    lancto.id_credito = 6;
                }
            }
            double valor = lancto.valor;
            String where;
            // QDD/QDA pick the event by type. All others pick it by ocorrencia and credit type.
            if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) {
                where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
            } else {
                where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia
                        + " and E.ID_CREDITO = " + lancto.id_credito;
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                    + where;
            ResultSet qry = stmt.executeQuery(sql);
            while (qry.next()) {

                int id_debito = qry.getInt(1);
                int id_credito = qry.getInt(2);
                if (auxiliarInversao) {
                    id_credito = qry.getInt(1);
                    id_debito = qry.getInt(2);
                }
                conte++;
                // Here a zero plan code rejects the item. In payments, zero means the account is
                // filled in from the launch.
                if (qry.getInt(3) == 0) { //Debito
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (qry.getInt(4) == 0) { //Crédito
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                // This keeps the first five characters and pads with "0000", so "123456789"
                // becomes "123450000". It is not put back, so later items and the caller see the
                // truncated value. It needs at least five characters.
                if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211")) {
                    lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            if (conte == 0) {
                throw new RuntimeException("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }

        }
    }

    /**
     * Same transaction handling as escriturarCredito(Acesso, ...): the commit runs even on
     * failure.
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

    /**
     * The event code comes from the numeric lancto.evento and from comparing two-character
     * prefixes of origem, destino and orgao. Each of these needs at least two characters. A
     * non-numeric evento throws NumberFormatException.
     */
    public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        Statement stmt = null;
        Statement stmt1 = null;
        try {
            stmt = transacao.createStatement();
            stmt1 = transacao.createStatement();

            String id_evento;
            switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    // Same prefix for origem and destino gives TRF. Otherwise TIP if origem
                    // matches the orgao, else TIA.
                    if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) {
                        id_evento = "TRF";
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TIP";
                    } else {
                        id_evento = "TIA";
                    }
                    break;

                case 2:
                    // DEVOLUÇÃO and ESTORNODUO share the DRP/DRC choice. Their sides differ only
                    // in the posting below.
                    if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "DRP";
                        } else {
                            id_evento = "DRC";
                        }
                    } else if (lancto.incorporar.equals("DEVDUOANT")) {
                        if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                            id_evento = "TPR";
                        } else {
                            id_evento = "TCR";
                        }
                    } else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) {
                        id_evento = "TDP";
                    } else {
                        id_evento = "TDC";
                    }
                    break;
                case 3:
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
            // This overrides any code chosen above. An unknown evento has already thrown in
            // default.
            if (lancto.reforco.equals("S")) {
                id_evento = "TRR";
            }

            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            // The value is posted as given. Unlike the other methods, it is not made absolute
            // here.
            double valor = lancto.valor;
            boolean passou = false;
            while (qry.next()) {
                int id_debito;
                int id_credito;

                // No estorno, origem e destino trocam de lado
                if (lancto.incorporar.equals("ESTORNODUO")) {
                    // A zero plan code on a side means the account comes from the launch. In
                    // ESTORNODUO the origin is debited and the destination credited. Otherwise the
                    // destination is debited and the origin credited.
                    id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                    id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                } else {
                    id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
                    id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
                }

                if (id_debito == 0) { //Debito
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) { //Crédito
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                int id_regplano_conta = 0;
                String id_aplicacao_conta = "";
                if (lancto.id_conta != -1) {
                    sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                            + "from CONTABIL_CONTA c \n"
                            + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta "
                            + "and cp.id_exercicio = " + lancto.id_exercicio + "\n"
                            + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano\n"
                            + "where c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                    ResultSet qry1 = stmt1.executeQuery(sql);
                    if (qry1.next()) {
                        id_regplano_conta = qry1.getInt(1);
                        id_aplicacao_conta = qry1.getString(3);
                    }
                }

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                i++;
            }

            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
            if (stmt1 != null) {
                stmt1.close();
            }
        }
    }
}
