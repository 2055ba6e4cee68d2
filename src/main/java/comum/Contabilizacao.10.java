package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Contabilizacao {


    public static class ContabilizacaoException extends RuntimeException {
        public ContabilizacaoException(Exception ex){
             super(ex);
        }
    }

    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
        String sql, data_;
        int id_regbanco, chave, mes = 0;
        Vector v;

        //obter mês da transação
        data_ = Util.parseSqlDate(lancto.data);
        mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        //Movimento bancário
        //SAÍDA
        double valor = lancto.valor;

        sql = "SELECT ID_REGBANCO "
              + "FROM CONTABIL_MOVIMENTO_BANCO "
              + "WHERE ID_LANCTO = " + lancto.id_lancto + " "
              + "AND ID_EXERCICIO = " + lancto.id_exercicio + " "
              + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem) + " "
              + "AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND ESPECIE = 'R'";
        v = acesso.getMatrizPura(sql);
        id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);

        sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
              + "DATA = " + data_ + ", "
              + "ID_CONTA = " + lancto.id_conta_origem + ", "
              + "HISTORICO = " + Util.quotarStr(lancto.historico) + ", "
              + "ID_EXERCICIO = " + lancto.id_exercicio + ", "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_origem) + ", "
              + "COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
              + "VALOR = " + valor + ", "
              + "DOCUMENTO = " + Util.quotarStr(lancto.documento) + " "
              + "WHERE ID_REGBANCO = " + id_regbanco;
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;

        //ENTRADA - DEPÓSITO
        valor = lancto.valor;

        sql = "SELECT ID_REGBANCO "
              + "FROM CONTABIL_MOVIMENTO_BANCO "
              + "WHERE ID_LANCTO = " + lancto.id_lancto + " "
              + "AND ID_EXERCICIO = " + lancto.id_exercicio + " "
              + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino) + " "
              + "AND TIPO = " + Util.quotarStr(lancto.tipo_evento) + " "
              + "AND ESPECIE = 'D'";

        try (Connection transacao = acesso.novaTransacao();
             Statement stm = transacao.createStatement();
             ResultSet rs = stm.executeQuery(sql)) {
            if (rs.next()) {
                id_regbanco = Util.extrairInteiro(rs.getObject(1));
                sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET "
                      + "DATA = " + data_ + ", "
                      + "ID_CONTA = " + lancto.id_conta_destino + ", "
                      + "HISTORICO = " + Util.quotarStr(lancto.historico) + ", "
                      + "ID_EXERCICIO = " + lancto.id_exercicio + ", "
                      + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", "
                      + "ID_ORGAO = " + Util.quotarStr(lancto.id_destino) + ", "
                      + "COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                      + "VALOR = " + valor + ", "
                      + "DOCUMENTO = " + Util.quotarStr(lancto.documento) + " "
                      + "WHERE ID_REGBANCO = " + id_regbanco;

            } else {
                chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");

                sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO ("
                      + "DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
                      + data_ + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", "
                      + lancto.id_exercicio + ", " + Util.quotarStr(lancto.tipo_evento) + ", "
                      + Util.quotarStr(lancto.id_destino) + ", "
                      + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                      + lancto.id_lancto + ", " + Util.quotarStr(String.valueOf(chave)) + ", "
                      + Util.quotarStr("D") + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N'"
                      + ")";
            }
        } catch (SQLException ex) {
            Logger.getLogger(Contabilizacao.class.getName()).log(Level.WARNING, "Falha ao inserir depósito!\n{0}", ex.getMessage());
        }
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
        }

        sql = null;

        lancto.valor -= val_anterior;

        //atualizar arrecadação e pagamento
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
            if (!lancto.id_origem.equals(lancto.id_destino)) {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }

    }

    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
        //Movimento bancário
        //SAÍDA
        String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE "
              + "ID_LANCTO = " + lancto.id_lancto + " AND "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND "
              + "ID_EXERCICIO = " + lancto.id_exercicio + " AND "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_origem);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        //ENTRADA
        sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE "
              + "ID_LANCTO = " + lancto.id_lancto + " AND "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento) + " AND "
              + "ID_EXERCICIO = " + lancto.id_exercicio + " AND "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_destino);

        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }

        lancto.valor *= -1;

        //atualizar arrecadação e pagamento
        try {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }

        //remover registro anterior do diário
        sql = "DELETE FROM CONTABIL_DIARIO WHERE "
              + "ID_LANCTO = " + lancto.id_lancto + " AND "
              + "ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + " AND "
              + "ID_EXERCICIO = " + lancto.id_exercicio + " AND "
              + "TIPO = " + Util.quotarStr(lancto.tipo_evento);
        if (!acesso.executarSQL(sql)) {
            throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
        }
    }

    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
        Connection trans = acesso.novaTransacao();
        try {
            escriturarVariacao(trans, lancto, remover);
        } catch (ContabilizacaoException ex){
            throw ex;
        } catch (Exception e){
            throw new RuntimeException(e);
        } finally {
            try {
                trans.close();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarVariacao(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
        String sql;
        ResultSet qry;
        int id_debito, id_credito, mes;
        double valor = 0;
        Statement stm = null;
       
        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if ((dia == 1) && (mes == 1)) {
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }
                
        try {
            stm = transacao.createStatement();

            sql = "SELECT I.ID_DEBITO, I.ID_CREDITO\n"
                    + "FROM CONTABIL_EVENTO E \n"
                    + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
                    + "WHERE E.ID_EXERCICIO = "+lancto.id_exercicio+" and E.ID_FICHA = " + lancto.id_ficha_variacao ;

            qry = stm.executeQuery(sql);
            while (qry.next()) {
                if (!remover) {
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1;
                } else {
                    valor = lancto.valor;
                }

                //definir contas de débito e crédito
                if (qry.getInt(1) == 0) {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                } else if (qry.getInt(2) == 0) {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                } else {
                    id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                if (id_debito == 0) {
                    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
                }

                if (id_credito == 0) {
                    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
                }

                Contabilizacao.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                Contabilizacao.processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                Contabilizacao.processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }//while qry
        } finally {
            if (stm != null) {
                stm.close();
            }
        }

    }
    
    
    /**
     * Obter ficha da receita mais atualizada. Necessário para registrar caso a
     * tabela de fichas de receita tenha sido substituída por uma atual.
     * Atualmente configurado para versões 2017 e 2018.
     *
     * @param anoEmp ano da empresa
     * @param anoLancto ano do lançamento
     * @param orgao orgão da ficha atual a ser obtida a ficha atualizada
     * @param fichaAtual ficha atual. A ser atualizada
     * @param c conexão ativa
     * @return retorna a atual ou a atualizada conforme encontrado.
     * @throws SQLException da classe
     */
    public static String getFichaAtualizada(int anoEmp, int anoLancto, String orgao, String fichaAtual, Connection c) throws SQLException {
        String ficha = fichaAtual;
        String sql, sql_dePara, sql_ficha, anoBusca, receitaBusca;
        int subst = 0;
        //1 buscar IDE receita da ficha lançada no ano do registro
        sql = "SELECT cr.ID_RECEITA\n"
                + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                + "WHERE cfr.ID_EXERCICIO = ? \n"
                + "AND cfr.ID_ORGAO = ?\n"
                + "AND cfr.ID_FICHA = ?";

        PreparedStatement ps = c.prepareStatement(sql);
        ps.setInt(1, anoEmp);
        ps.setString(2, orgao);
        ps.setString(3, fichaAtual);
        ResultSet qry = ps.executeQuery();

        //2 se encontrou, consultar se existe na tabela da ficha de receitas atualizada
        if (qry.next()) {
            //querys para buscas por ano: até 2017 procura na regra 2018; depois, entre 2019 e o ano do lançamento
            if (anoEmp <= 2017) {
                anoBusca = " AND cra.ID_EXERCICIO = 2018 ";
                subst = 10;
            } else {
                anoBusca = " AND cra.ID_EXERCICIO > 2018 AND cra.ID_EXERCICIO <= " + anoLancto;
                subst = 11;
            }

            sql_dePara = "SELECT substring(cr_atual.ID_RECEITA FROM 1 FOR " + subst + ") AS ide_receita\n"
                    + "FROM contabil_receita_anterior cra \n"
                    + "INNER JOIN contabil_receita cr_atual ON cr_atual.ID_REGRECEITA=cra.ID_REGRECEITA\n"
                    + "WHERE substring(cra.ID_RECEITA FROM 1 FOR " + subst + ") = ? \n"
                    + anoBusca;

            PreparedStatement psDePara = c.prepareStatement(sql_dePara);
            psDePara.setString(1, qry.getString(1));
            ResultSet qry_dePara = psDePara.executeQuery();

            //verificar se existe atualização, através do de/para
            if (qry_dePara.next()) {
                /*
                    ACRÉSCIMO PARA ANOS 2017 OU INFERIOR!
                    Limitado para o cod_atualizado ter o mesmo tamanho do original; 
                    ... pegar o último caractere do código original e complementar no atualizado.
                 */
                if (anoEmp <= 2017) {
                    receitaBusca = qry_dePara.getString(1) + qry.getString(1).substring(qry.getString(1).length() - 1);
                } else {
                    receitaBusca = qry_dePara.getString(1);
                }

            } else {
                receitaBusca = qry.getString(1);
            }
            qry_dePara.getStatement().close();

            sql_ficha = "SELECT ID_FICHA\n"
                    + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                    + "WHERE cfr.ID_EXERCICIO = ? \n"
                    + "AND cfr.ID_ORGAO = ?\n"
                    + "AND cr.ID_RECEITA = ?";

            PreparedStatement psFicha = c.prepareStatement(sql_ficha);
            psFicha.setInt(1, anoLancto);
            psFicha.setString(2, orgao);
            psFicha.setString(3, receitaBusca);
            ResultSet qry_ficha = psFicha.executeQuery();

            if (qry_ficha.next()) {
                ficha = qry_ficha.getString(1);
            }
            qry_ficha.getStatement().close();
        }
        qry.getStatement().close();

        return ficha;
    }
    
    /**
     * Obter ficha da receita mais atualizada. Necessário para registrar caso a
     * tabela de fichas de receita tenha sido substituída por uma atual.
     * Atualmente configurado para versões 2017 e 2018.
     *
     * @param anoEmp ano da empresa
     * @param anoLancto ano do lançamento
     * @param orgao orgão da ficha atual a ser obtida a ficha atualizada
     * @param fichaAtual ficha atual. A ser atualizada
     * @param acesso acesso ao banco de dados
     * @return retorna a atual ou a atualizada conforme encontrado.
     */
    public static String getFichaAtualizada(int anoEmp, int anoLancto, String orgao, String fichaAtual, Acesso acesso) {
        String ficha = fichaAtual;
        String sql, sql_dePara, sql_ficha, anoBusca, receitaBusca;
        int subst = 0;
        //1 buscar IDE receita da ficha lançada no ano do registro
        sql = "SELECT cr.ID_RECEITA\n"
                + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                + "WHERE cfr.ID_EXERCICIO = " + anoEmp + " \n"
                + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                + "AND cfr.ID_FICHA = " + Util.quotarStr(fichaAtual) + "\n"
                + "AND cfr.RETENCAO = 'S'";
        boolean segue = false;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            segue = true;
        }

        if (!segue) {
            //não sendo ficha de retenção, buscar sem essa condição
            sql = "SELECT cr.ID_RECEITA\n"
                    + "FROM CONTABIL_FICHA_RECEITA cfr \n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                    + "WHERE cfr.ID_EXERCICIO = " + anoEmp + " \n"
                    + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                    + "AND cfr.ID_FICHA = " + Util.quotarStr(fichaAtual) + "\n";
            qry = acesso.newQuery(sql);
            if (qry.next()) {
                segue = true;
            }
        }
        //2 se encontrou, consultar se existe na tabela da ficha de receitas atualizada
        if (segue) {
            //querys para buscas por ano: até 2017 procura na regra 2018; depois, entre 2019 e o ano do lançamento
            if (anoEmp <= 2017) {
                anoBusca = " AND cra.ID_EXERCICIO = 2018 ";
                subst = 10;
            } else {
                anoBusca = " AND cra.ID_EXERCICIO > 2018 AND cra.ID_EXERCICIO <= " + anoLancto;
                subst = 11;
            }

            sql_dePara = "SELECT substring(cr_atual.ID_RECEITA FROM 1 FOR " + subst + ") AS ide_receita\n"
                    + "FROM contabil_receita_anterior cra \n"
                    + "INNER JOIN contabil_receita cr_atual ON cr_atual.ID_REGRECEITA=cra.ID_REGRECEITA\n"
                    + "WHERE substring(cra.ID_RECEITA FROM 1 FOR " + subst + ") = " + Util.quotarStr(qry.getString(1)) + " \n"
                    + anoBusca;

            EddyDataSource.Query qry_dePara = acesso.newQuery(sql_dePara);

            //verificar se existe atualização, através do de/para
            if (qry_dePara.next()) {
                /*
                    ACRÉSCIMO PARA ANOS 2017 OU INFERIOR!
                    Limitado para o cod_atualizado ter o mesmo tamanho do original; 
                    ... pegar o último caractere do código original e complementar no atualizado.
                 */
                if (anoEmp <= 2017) {
                    receitaBusca = qry_dePara.getString(1) + qry.getString(1).substring(qry.getString(1).length() - 1);
                } else {
                    receitaBusca = qry_dePara.getString(1);
                }

            } else {
                receitaBusca = qry.getString(1);
            }
            
            sql_ficha = "SELECT ID_FICHA\n"
                    + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                    + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                    + "WHERE cfr.ID_EXERCICIO = " + anoLancto + " \n"
                    + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                    + "AND cr.ID_RECEITA like " + Util.quotarStr(receitaBusca.substring(0, 8) + "%") + " \n"
                    + "AND cfr.RETENCAO = 'S'";
            EddyDataSource.Query qry_ficha = acesso.newQuery(sql_ficha);
            if (qry_ficha.next()) {
                ficha = qry_ficha.getString(1);
            } else {
                sql_ficha = "SELECT ID_FICHA\n"
                        + "FROM CONTABIL_FICHA_RECEITA cfr\n"
                        + "INNER JOIN CONTABIL_RECEITA cr ON cr.ID_REGRECEITA=cfr.ID_REGRECEITA\n"
                        + "WHERE cfr.ID_EXERCICIO = " + anoLancto + " \n"
                        + "AND cfr.ID_ORGAO=" + Util.quotarStr(orgao) + "\n"
                        + "AND cr.ID_RECEITA = " + Util.quotarStr(receitaBusca);
                qry_ficha = acesso.newQuery(sql_ficha);
                if (qry_ficha.next()) {
                    ficha = qry_ficha.getString(1);
                }
            }
        }

        return ficha;
    }

}
