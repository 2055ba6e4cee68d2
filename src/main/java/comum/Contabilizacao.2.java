package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.SQLException;

public class Contabilizacao {

    public static void processarPrevisaoReceita(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        // The month is taken from the posting date, which must be in the dd/MM/yyyy form that
        // parseBrStrToDate expects. It sets which month's balance processarRazao updates.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        switch (tipo) {
            case 'A': // AUMENTANDO

                // The prefix test needs id_rubrica to have at least two characters, or substring
                // throws. Prefixes 92, 95 and 97 use the inter-budget accounts in every tipo.
                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {

                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"291130000"};
                    credito_v = new String[]{"191130000"};

                    // The sign is inverted before the state switch, so for rubrica prefixes
                    // 92/95/97 a positive value ends up posted with debit and credit swapped, and
                    // vice versa. The caller's lancto keeps the altered sign.
                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"191110000"};
                    credito_v = new String[]{"291120000"};
                }

                break;

            case 'E': // ESTORNANDO

                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {

                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"191130000"};
                    credito_v = new String[]{"291130000"};

                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"291190000"};
                    credito_v = new String[]{"191110000"};
                }

                break;

            case 'I': // INCLUINDO

                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {

                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"291130000"};
                    credito_v = new String[]{"191130000"};

                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"191110000"};
                    credito_v = new String[]{"291110000"};
                }
                break;

            case 'R': // REDUZINDO

                if (lancto.id_rubrica.substring(0, 2).equals("92")
                        || lancto.id_rubrica.substring(0, 2).equals("95")
                        || lancto.id_rubrica.substring(0, 2).equals("97")) {
                    //INTER-ORÇAMENTÁRIA
                    debito_v = new String[]{"291130000"};
                    credito_v = new String[]{"191130000"};

                    lancto.valor = lancto.valor * -1; //ISSO É PQ AQUI É AO CONTRÁRIO
                } else {
                    debito_v = new String[]{"191110000"};
                    credito_v = new String[]{"291110000"};
                }

                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + tipo);
        }
    //end switch

        switch (state) {
            case 'A': // previsao: mantida
            case 'E': // previsao: estornada
            case 'I': // previsao: incluida
                int debito = 0;
                int credito = 0;
                for (int i = 0; i < credito_v.length; i++) {

                    // A negative value is posted as its absolute amount with the two accounts
                    // exchanged. The ledger and journal therefore always receive a non-negative
                    // amount.
                    if (lancto.valor >= 0) {
                        debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
                        credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
                    } else { //NEGATIVO
                        //INVERTE DÉBITO/CREDITO
                        credito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
                        debito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);
                        // Flipping lancto.valor in place means the next iteration sees it positive
                        // and keeps the accounts unswapped. It also leaves the caller's object
                        // positive once the method returns. With one account pair this is
                        // invisible, but more pairs would be posted with the wrong orientation
                        // after the first.
                        lancto.valor = lancto.valor * -1;
                    }

                    // getIdPlanoConta returns -1 when the account code is missing for the
                    // exercise. Throwing here, before any ledger call, leaves nothing half-posted
                    // for this pair.
                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
                    }
                    // The credit side is posted first, then the debit side, then the journal line
                    // with both ids. The ledger calls and the journal must use the same amount, so
                    // the value must not change between them.
                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    //end switch
    }

    /**
     * The account codes come from the caller. Because each array holds one code, the in-place sign
     * flip affects only the caller's copy of lancto after the method returns.
     */
    public static void escriturarAjuste(Connection transacao, LanctoEscriturar lancto, String debitar, String creditar, int mes) {
        String[] debito_v = new String[]{debitar};
        String[] credito_v = new String[]{creditar};

        int debito = 0;
        int credito = 0;
        for (int i = 0; i < credito_v.length; i++) {

            if (lancto.valor >= 0) {
                debito = Funcao.getIdPlanoConta(transacao, debito_v[i], lancto.id_exercicio);
                credito = Funcao.getIdPlanoConta(transacao, credito_v[i], lancto.id_exercicio);
            } else { //NEGATIVO
                //INVERTE DÉBITO/CREDITO
                credito = Funcao.getIdPlanoConta(transacao, debito_v[i], lancto.id_exercicio);
                debito = Funcao.getIdPlanoConta(transacao, credito_v[i], lancto.id_exercicio);
                lancto.valor = lancto.valor * -1;
            }

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + credito_v[i]);
            }

            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }
    }

    /**
     * This opens its own transaction and commits it in finally, even when the posting throws.
     * Anything already posted before the failure is therefore committed. Commit and close errors
     * are printed and then swallowed.
     */
    @Deprecated
    public static void processarFixacaoDespesa(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
        try {
            processarFixacaoDespesa(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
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

    public static void processarFixacaoDespesa(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        switch (tipo) {
            case 'A': // AUMENTANDO
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110102"};
                break;

            case 'E': // ESTORNANDO
                //ESTORNO DE ANULACAO
                credito_v = new String[]{"293110101"};
                debito_v = new String[]{"193110102"};
                break;

            case 'I': // INCLUINDO
                // Two entries are posted in order: the first code of each array forms one pair,
                // and the second codes form another. Both arrays must have the same length,
                // because the loop bound is the length of credito_v.
                debito_v = new String[]{"193110102", "192110000"};
                credito_v = new String[]{"293110101", "292110000"};
                break;

            case 'R': // REDUZINDO
                debito_v = new String[]{"193110102"};
                credito_v = new String[]{"293110101"};
                break;
            default:
                throw new RuntimeException("Tipo de fixação desconhecido: " + tipo);
        }
    //end switch

        switch (state) {
            case 'A': // previsao: mantida
            case 'E': // previsao: estornada
            case 'I': // previsao: incluida

                for (int i = 0; i < credito_v.length; i++) {

                    String debito__, credito__;
                    if (lancto.valor >= 0) {
                        debito__ = debito_v[i];
                        credito__ = credito_v[i];
                    } else { //INVERTE DÉBITO/CREDITO
                        credito__ = debito_v[i];
                        debito__ = credito_v[i];
                        // The sign is flipped on the shared lancto. For tipo 'I' with two pairs, a
                        // value of -50 swaps only the first pair; the second pair sees 50 and
                        // posts unswapped.
                        lancto.valor = lancto.valor * -1;
                    }

                    int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
                    int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

                    if (debito == -1) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
                    }
                    if (credito == -1) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
                    }

                    // The fiscal year of the record is set to the exercise being posted before the
                    // journal is written, so processarDiario sees it.
                    lancto.id_exercicio_ficha = id_exercicio;

                    processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
                    processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

                    processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
                }
                break;
            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }
    //end switch
    }

    /**
     * Only tipos N and P are accepted, and no state is checked. A negative value swaps the
     * accounts and leaves lancto.valor positive.
     */
    public static void processarFechamentoResto(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        switch (tipo) {
            case 'N': // NAO PROCESSADO

                debito_v = new String[]{"295120100"};
                credito_v = new String[]{"295120200"};
                break;

            case 'P': // PROCESSADO

                debito_v = new String[]{"295110100"};
                credito_v = new String[]{"295110200"};
                break;
            default:
                throw new RuntimeException("Tipo desconhecido: " + tipo);
        }

        for (int i = 0; i < credito_v.length; i++) {

            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else { //INVERTE DÉBITO/CREDITO
                credito__ = debito_v[i];
                debito__ = credito_v[i];
                lancto.valor = lancto.valor * -1;
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);
        }
    }

    /**
     * The accounts and the month come from the caller. The amount is posted as is, with no swap
     * for a negative value, and the explicit month is also passed to the journal.
     */
    public static void processarFechamentoPagtoResto(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao, String conta_credito, String conta_debito, int mes) {

        int debito = Funcao.getIdPlanoConta(transacao, conta_debito, id_exercicio);
        int credito = Funcao.getIdPlanoConta(transacao, conta_credito, id_exercicio);

        if (debito == -1) {
            throw new RuntimeException("Plano de contas do crédito não encontrado: " + conta_debito);
        }
        if (credito == -1) {
            throw new RuntimeException("Plano de contas do débito não encontrado: " + conta_credito);
        }

        processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
        processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

        processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto, mes);

    }

    public static void processarQuitacaoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        // The month is taken from the date even though the amount is normalized below. Tipos other
        // than C and F throw before anything is posted.
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        switch (tipo) {
            case 'C': // CONCEDIDO
                debito_v = new String[]{"199620400"};
                credito_v = new String[]{"199620200"};
                break;

            case 'F': // RECEBIDO

                debito_v = new String[]{"199610300"};
                credito_v = new String[]{"199610100"};
                break;
            default:
                throw new RuntimeException("Tipo de quitação desconhecido: " + tipo);
        }

        // The absolute value is computed once, outside the loop, and lancto.valor is never changed
        // here. Every pair sees the original sign, so a negative value swaps every pair, not just
        // the first.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else { //INVERTE DÉBITO/CREDITO
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            lancto.id_exercicio_ficha = id_exercicio;

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto);
        }
    }

    public static void processarEncerramentoConvenio(Connection transacao, LanctoEscriturar lancto, char tipo, int id_exercicio, String id_orgao) {
        String[] debito_v, credito_v;

        switch (tipo) {
            case 'C': // CONCEDIDO
                debito_v = new String[]{"299600000"};
                credito_v = new String[]{"199620400"};
                break;
            case 'F': // RECEBIDO
                debito_v = new String[]{"299600000"};
                credito_v = new String[]{"199610300"};
                break;
            default:
                throw new RuntimeException("Tipo de quitação desconhecido: " + tipo);
        }

        // Unlike processarQuitacaoConvenio, this method never reads the date, because the month is
        // fixed at 13.
        double valor = lancto.valor > 0 ? lancto.valor : lancto.valor * -1;

        for (int i = 0; i < credito_v.length; i++) {

            String debito__, credito__;
            if (lancto.valor >= 0) {
                debito__ = debito_v[i];
                credito__ = credito_v[i];
            } else { //INVERTE DÉBITO/CREDITO
                credito__ = debito_v[i];
                debito__ = credito_v[i];
            }

            int debito = Funcao.getIdPlanoConta(transacao, debito__, id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito__, id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado: " + debito__);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado: " + credito__);
            }

            lancto.id_exercicio_ficha = id_exercicio;

            // Month 13 is passed explicitly instead of being taken from lancto.data. This keeps
            // the closing entry out of every calendar month; the date is still recorded on the
            // journal line.
            processarRazao(transacao, id_orgao, 13, id_exercicio, credito, true, valor);
            processarRazao(transacao, id_orgao, 13, id_exercicio, debito, false, valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, valor, lancto.data, lancto, 13);
        }
    }
    
    /**
     * The transaction lifecycle is the same as in processarFixacaoDespesa: commit in finally, even
     * on failure, with SQL errors only printed.
     */
    @Deprecated
    public static void processarTransferencia(Acesso acesso, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        Connection trans = acesso.novaTransacao();
        try {
            processarTransferencia(trans, lancto, tipo, val_anterior, state, id_exercicio, id_orgao);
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

    public static void processarTransferencia(Connection transacao, LanctoEscriturar lancto, char tipo, double val_anterior, char state, int id_exercicio, String id_orgao) {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito, conta_credito;

        // Events PTC and PCA use the 2931103xx/1931103xx group, and every other event uses the
        // 2931102xx group. tipo 'R' is rejected in both branches.
        if (lancto.tipo_evento.equals("PTC") || lancto.tipo_evento.equals("PCA")) {

            switch (tipo) {
                case 'A': // AUMENTANDO
                    conta_debito = "193110332";
                    conta_credito = "293110310";
                    break;
                case 'E': // ESTORNANDO
                    conta_debito = "193110339";
                    conta_credito = "293110310";
                    break;
                case 'I': // INCLUINDO
                    conta_debito = "193110331";
                    conta_credito = "293110310";
                    break;

                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }

        } else {

            switch (tipo) {
                case 'A': // AUMENTANDO
                    conta_debito = "193110210";
                    conta_credito = "293110212";
                    break;
                case 'E': // ESTORNANDO
                    conta_debito = "193110210";
                    conta_credito = "293110219";
                    break;
                case 'I': // INCLUINDO
                    conta_debito = "193110210";
                    conta_credito = "293110211";
                    break;

                default:
                    throw new RuntimeException("Tipo de fixaão desconhecido: " + tipo);
            }
        }

        String[] debito_v = new String[]{conta_debito};
        String[] credito_v = new String[]{conta_credito};

        switch (state) {
            case 'A':
                //AUMENTANDO
                lancto.valor = lancto.valor - val_anterior;
                break;
            case 'E': // previsao: estornada
                //ESTORNANDO
                lancto.valor = lancto.valor * -1;
                break;
            case 'I': // previsao: incluida
                //INCLUINDO
                break;

            default:
                throw new RuntimeException("Tipo de previsão desconhecido: " + state);
        }

        for (int i = 0; i < credito_v.length; i++) {

            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }
    }

    public static void processarMovimentoAvulso(Connection transacao, LanctoEscriturar lancto, int id_exercicio, String id_orgao) {

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        String conta_debito = "111120100";
        String conta_credito = "111110000";

        String[] debito_v, credito_v;
        // previsao_especie must be non-empty, or charAt throws. 'R' posts the reverse of 'D' by
        // swapping the two fixed accounts, and the amount is posted unchanged, with any sign it
        // has.
        switch (lancto.previsao_especie.charAt(0)) {
            case 'D': //despesa;
                debito_v = new String[]{conta_debito};
                credito_v = new String[]{conta_credito};
                break;
            case 'R': //reducao
                //ESTORNANDO
                debito_v = new String[]{conta_credito};
                credito_v = new String[]{conta_debito};
                break;

            default:
                throw new RuntimeException("Espécie desconhecida");
        }

        for (int i = 0; i < credito_v.length; i++) {

            int debito = Funcao.getIdPlanoConta(transacao, debito_v[i], id_exercicio);
            int credito = Funcao.getIdPlanoConta(transacao, credito_v[i], id_exercicio);

            if (debito == -1) {
                throw new RuntimeException("Plano de contas do crédito não encontrado." + debito_v[i]);
            }
            if (credito == -1) {
                throw new RuntimeException("Plano de contas do débito não encontrado." + credito_v[i]);
            }

            processarRazao(transacao, id_orgao, mes, id_exercicio, credito, true, lancto.valor);
            processarRazao(transacao, id_orgao, mes, id_exercicio, debito, false, lancto.valor);

            processarDiario(transacao, id_orgao, id_exercicio, lancto.id_lancto, lancto.tipo_evento, credito, debito, lancto.valor, lancto.data, lancto);

        }

    }
}
