package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao2022 {
    
    public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception {
        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String sql;
        ResultSet qry;
        try {
            stmt = transacao.createStatement();
            double vl_pago = lancto.valor;
            double valor;

            double vl_gasto = vl_pago + vl_devolucao;

            lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO";
            int id_conta = lancto.id_regplano;


            //se tem gasto lança o gasto
            if (vl_gasto > 0) {
                int id_credito, id_debito;
                sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                        + "FROM CONTABIL_EVENTO E \n"
                        + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                        + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                        + "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
                
                qry = stmt.executeQuery(sql);
                while (qry.next()) {
                    valor = vl_gasto;
                    if (qry.getInt(3) == 0)
                    {
                        int id_conta_credito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_credito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_credito = qry.getInt(2);
                        }
                        id_debito = (vl_gasto >= 0 ? id_conta : id_conta_credito);
                        id_credito = (vl_gasto >= 0 ? id_conta_credito : id_conta);
                        
                    } else if (qry.getInt(4) == 0)
                    {
                        int id_conta_debito;
                        if (lancto.aplicacao_liquidacao > 0) {
                            id_conta_debito = lancto.aplicacao_liquidacao;
                        } else {
                            id_conta_debito = qry.getInt(1);
                        }
                        id_debito = (vl_gasto >= 0 ? id_conta_debito : id_conta);
                        id_credito = (vl_gasto >= 0 ? id_conta : id_conta_debito);
                    } else {
                        id_debito = (vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2));
                        id_credito = (vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1));
                    }

                    if (id_debito == 0 && lancto.id_regplano == 0) {
                        throw new RuntimeException("VPD de adiantamento não preenchida, selecione a conta correspondente no desdobramento de sub elemento do empenho: " + Funcao.getIdEmpenhoPeloRegempenho(transacao, lancto.id_regempenho) + " - Lançamento : " + lancto.id_lancto);
                    }
                    if (id_debito == 0) {
                        throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                    }
                    if (id_credito == 0) {
                        throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                    }

                    if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
                        if (lancto.id_recurso.substring(0,1).equals("0") || lancto.id_recurso.substring(0,1).equals("9")) {
                            lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
                        } else {
                            lancto.id_recurso = "1" + lancto.id_recurso.substring(1);
                            lancto.id_aplicacao = "1" + lancto.id_aplicacao.substring(1);
                        }
                    }

                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false /* debito */, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true /* credito */, valor);

                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);

                }
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }

    public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception {
        lancto.valor = lancto.valor * -1;
        if (evento.equals("EMO")) {
            escriturarEmpenho(acesso, lancto, true);
        } else {
            escrituracao(acesso, lancto, true);
        }
        String sql;
        acesso.executarSQLDireto(sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
                + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
                + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento));
    }

    public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_inserir(trans, lancto);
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

    public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            String sql;
            String data_ = Util.parseSqlDate(lancto.data);
            String especie;
            double valor = 0;
            stmt = transacao.createStatement();
            if (lancto.tipo_evento.charAt(2) == 'A') {
                if (lancto.previsao_especie.equals("S")) {
                    especie = "'D'";
                } else {
                    especie = "'R'";
                }
                valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
            } else {
                especie = "'D'";
                valor = lancto.valor;
            }
            int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
            sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES "
                    + "(" + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
                    + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + lancto.mes + ", " + lancto.id_lancto + ", "
                    + Util.quotarStr(chave + "") + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.nguia) + ", 'N')";
            stmt.executeUpdate(sql);
            atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
        } catch (ContabilizacaoException ex) {
            throw ex;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_remover(trans, lancto);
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

    public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto) {
        Statement stmt = null;
        try {
            try {
                stmt = transacao.createStatement();
                String sql;
                sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                int nAfetado = stmt.executeUpdate(sql);
                if (nAfetado != 1) {
                    throw new MovimentoBancarioNaoEncontradoException();
                }
                lancto.valor = lancto.valor * -1;
                sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_ORGAO = "
                        + Util.quotarStr(lancto.id_orgao) + " AND ID_EXERCICIO = " + lancto.id_exercicio
                        + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                stmt.executeUpdate(sql);
                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            } catch (ContabilizacaoException ex) {
                throw ex;
            } catch (MovimentoBancarioNaoEncontradoException ex) {
                throw ex;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarReceita_alterar(trans, lancto, val_anterior);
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

    public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior) {
        Statement stmt = null;

        try {
            try {
                stmt = transacao.createStatement();
                String sql;
                String data_ = Util.parseSqlDate(lancto.data);
                String especie;
                double valor;
                if (lancto.tipo_evento.charAt(2) == 'A') {
                    especie = "'R'";
                    valor = lancto.valor < 0 ? lancto.valor * -1 : lancto.valor;
                } else {
                    especie = "'D'";
                    valor = lancto.valor;
                }

                sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto + " AND ID_EXERCICIO = " + lancto.id_exercicio + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND VALOR = " + lancto.valor + " AND TIPO in ('REO', 'REE')";
                    qry = stmt.executeQuery(sql);
                    if (!qry.next()) {
                        throw new MovimentoBancarioNaoEncontradoException();
                    }
                }
                int id_regbanco = qry.getInt(1);
                qry.close();
                sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + ", COMPETENCIA = " + lancto.mes + ", ESPECIE = " + especie + ", VALOR = " + lancto.valor + ", DOCUMENTO = " + Util.quotarStr(lancto.nguia) + " WHERE ID_REGBANCO = " + id_regbanco;
                int nAfetado = stmt.executeUpdate(sql);
                if (nAfetado != 1) {
                    throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
                }
                lancto.valor = lancto.valor - val_anterior; //avalia se atualizacao houve aumento ou diminuicao do mov. de caixa
                atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
            } catch (MovimentoBancarioNaoEncontradoException e) {
                throw e;
            } catch (ContabilizacaoException e) {
                throw e;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarReceita2013(Connection transacao, LanctoEscriturar lancto) throws Exception {
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        int id_debito = 0;
        int id_credito = 0;
        Statement stmt = null;
        try {
            stmt = transacao.createStatement();
            if (lancto.tipo_evento.equals("REO")) {
                if (lancto.reforco.equals("S")) {
                    lancto.evento = "ROC";
                } else {
                    lancto.evento = "REO";
                }
            } else if (lancto.tipo_evento.equals("REE")) {
                String id = Funcao.getPlanoConta(transacao, lancto.id_regplano);
                if (lancto.evento.equals("REA")) {
                    if (id.equals("218810401")) {
                        lancto.evento = "DDC";
                    }
                } else if (lancto.evento.equals("REE")) {
                    if (id.equals("451120100")) {
                        lancto.evento = "RTD";
                    } else if (id.equals("351220103")) {
                        lancto.evento = "RDD";
                    }
                } else {
                    lancto.evento = "REE";
                }
            } else if (lancto.tipo_evento.equals("REA") && lancto.transfere != null && lancto.transfere.equals("S")) {
                lancto.evento = "REA";
            }
            // fichas redutoras usam eventos proprios conforme o grupo da receita
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                    && lancto.id_receita_contabilizar.substring(0, 2).equals("12") && lancto.fichaReceitaRedutora) {
                lancto.evento = "RES";
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                    && lancto.id_receita_contabilizar.substring(0, 2).equals("15") && lancto.fichaReceitaRedutora) {
                lancto.evento = "ROR";
            }
            if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                    && lancto.id_receita_contabilizar.substring(0, 2).equals("17") && lancto.fichaReceitaRedutora) {
                lancto.evento = "ROR";
            }
            int id_regplano_conta = 0;
            String id_aplicacao_conta = "";
            if (lancto.id_conta != -1) {
                String sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso \n"
                        + "from CONTABIL_CONTA c \n"
                        + "inner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                        + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                        + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
                ResultSet qry = stmt.executeQuery(sql);
                if (!qry.next()) {
                    throw new RuntimeException("Conta bancária não existe. Tipo evento: " + lancto.tipo_evento + " Lançamento n.º " + lancto.id_lancto + " Ficha No." + lancto.id_conta);
                }
                id_regplano_conta = qry.getInt(1);
                id_aplicacao_conta = qry.getString(3);
            }
            String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
                    + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
                    + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.evento);
            ResultSet qry = stmt.executeQuery(sql);
            int i = 0;
            boolean passou = false;
            while (qry.next()) {
                i++;
                double valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                if (lancto.tipo_evento.charAt(2) != 'A') {
                    if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                        if (lancto.id_origem.equals("RRE")) {
                            continue;
                        }
                        if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                                && (lancto.id_receita_contabilizar.substring(0, 2).equals("17")
                                || lancto.id_receita_contabilizar.substring(0, 2).equals("12"))
                                && lancto.fichaReceitaRedutora) {
                            id_debito = lancto.id_regplano;
                            id_credito = id_regplano_conta;
                        } else {
                            id_debito = id_regplano_conta;
                            id_credito = lancto.id_regplano;
                        }
                        concomitante(transacao, lancto, false);
                    } else if (qry.getInt(3) == 0) {
                        id_debito = id_regplano_conta;
                        id_credito = qry.getInt(2);
                        if (lancto.reforco.equals("S")) {
                            concomitante(transacao, lancto, false);
                        }
                    } else if (qry.getInt(4) == 0) {
                        id_debito = qry.getInt(1);
                        id_credito = id_regplano_conta;
                    } else {
                        id_debito = qry.getInt(1);
                        id_credito = qry.getInt(2);
                    }
                } else if (qry.getInt(3) == 0 && qry.getInt(4) == 0) {
                    // anulacao: debito e credito invertidos
                    if (lancto.id_origem.equals("RRE")) {
                        continue;
                    }
                    if (lancto.id_receita_contabilizar != null && !lancto.id_receita_contabilizar.equals("0")
                            && (lancto.id_receita_contabilizar.substring(0, 2).equals("17")
                            || lancto.id_receita_contabilizar.substring(0, 2).equals("12"))
                            && lancto.fichaReceitaRedutora) {
                        id_debito = id_regplano_conta;
                        id_credito = lancto.id_regplano;
                    } else {
                        id_debito = lancto.id_regplano;
                        id_credito = id_regplano_conta;
                    }
                    concomitante(transacao, lancto, false);
                } else if (qry.getInt(3) == 0) {
                    id_debito = qry.getInt(2);
                    id_credito = id_regplano_conta;
                } else if (qry.getInt(4) == 0) {
                    id_debito = id_regplano_conta;
                    id_credito = qry.getInt(1);
                } else {
                    id_debito = qry.getInt(2);
                    id_credito = qry.getInt(1);
                }
                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }
                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false /* debito */, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true /* credito */, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }
            if (i == 0) {
                throw new RuntimeException("Evento não encontrado." + lancto.evento + " " + lancto.id_lancto);
            }
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
    }
    
    
    
    public static class ContabilizacaoException extends RuntimeException {

        public ContabilizacaoException(Exception e) {
            super(e);
        }
    }

    public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    }
    
    private static boolean getTemReserva(Connection transacao, String id, int ano) {
        String sql;
        ResultSet qry;
        double out = 0;

        sql = "SELECT count(*) FROM CONTABIL_RESERVA2 r inner join CONTABIL_RESERVA2_ITEM2 ri on ri.ID_RESERVA = r.ID_RESERVA WHERE ri.ID_EXERCICIO = " + ano + " and r.PROCESSO = " + Util.quotarStr(id);
        try {
            qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            out = qry.getInt(1);
            qry.getStatement().close();
            return (out > 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
