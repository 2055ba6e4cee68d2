package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Vector;

public class Contabilizacao2022
{
    public static class ContabilizacaoException extends RuntimeException
    {
        public ContabilizacaoException(Exception e)
        {
            super(e);
        }
    }

    /**
     * @param acesso
     * @param lancto, lancto.id_origem = orgao origem, lancto.id_destino = orgao destino
     */
    public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto)
    {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        if(!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio))
        {
            Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
            return;
        }

        double valor = lancto.valor;

        int chave = Acesso.generator( acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        String sql =
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO "+
                "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("+
                data_+ ", "+
                lancto.id_conta_origem + ", "+
                Util.quotarStr(lancto.historico) + ", "+
                lancto.id_exercicio + ", "+
                Util.quotarStr(lancto.tipo_evento) + ", "+
                Util.quotarStr(lancto.id_origem) + ", "+
                getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                lancto.id_lancto + ", "+
                Util.quotarStr(chave+"") + ", "+
                Util.quotarStr("R") + ", "+ //retirada da c.b. origem
                valor + ", "+
                Util.quotarStr(lancto.documento)+", 'N'"+
                (")");

        if(!acesso.executarSQLDireto(sql))
        {
            throw new RuntimeException("Falha ao inserir deposito. "+acesso.getUltimaMensagem());
        }
        sql= null;

        try
        {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data,"PGO", lancto.id_orgao, lancto.id_exercicio);
        }
        catch (Exception ex)
        {
            System.out.println("Falha ao atualizar caixa. "+ex);
        }


        if(!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio))
        {
            Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
            return;
        }
        valor = lancto.valor;

        chave = Acesso.generator( acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
        sql =
                "INSERT INTO CONTABIL_MOVIMENTO_BANCO "+
                        "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("+
                        data_+ ", "+
                        lancto.id_conta_destino + ", "+
                        Util.quotarStr(lancto.historico) + ", "+
                        lancto.id_exercicio + ", "+
                        Util.quotarStr(lancto.tipo_evento) + ", "+
                        Util.quotarStr(lancto.id_destino) + ", "+
                        getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                        lancto.id_lancto + ", "+
                        Util.quotarStr(chave+"") + ", "+
                        Util.quotarStr("D") + ", "+ //debito na c.b. do outro orgao
                        valor + ", "+
                        Util.quotarStr(lancto.documento)+", 'N'"+
                        ")";

        if(! acesso.executarSQLDireto(sql))
        {
            throw new RuntimeException("Falha ao inserir retirada. "+acesso.getUltimaMensagem());
        }
        sql= null;

        try
        {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
        }
        catch (Exception ex)
        {
            System.out.println("Falha ao atualizar caixa. "+ex);
        }
    }

    public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior)
    {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        double valor = lancto.valor;
        /* Localiza */
        String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "+
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND ID_EXERCICIO = "+ lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_origem) +
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ESPECIE = 'R'";
        Vector v = acesso.getMatrizPura(sql);
        int id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);

        sql =
                "UPDATE CONTABIL_MOVIMENTO_BANCO SET " +
                "DATA = "+data_+ ", "+
                "ID_CONTA = "+lancto.id_conta_origem + ", "+
                "HISTORICO = "+Util.quotarStr(lancto.historico) + ", "+
                "ID_EXERCICIO = "+lancto.id_exercicio + ", "+
                "TIPO = "+Util.quotarStr(lancto.tipo_evento) + ", "+
                "ID_ORGAO = "+Util.quotarStr(lancto.id_origem) + ", "+
                "COMPETENCIA = "+getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                "VALOR = "+valor+ ", "+
                "DOCUMENTO = "+ Util.quotarStr(lancto.documento) +
                " WHERE ID_REGBANCO = "+id_regbanco;

        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao atualizar movimento bancário: "+acesso.getUltimaMensagem());
        sql = null;

        /* Destino */
        valor = lancto.valor;
        sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO "+
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND ID_EXERCICIO = "+ lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_destino) +
                " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ESPECIE = 'D'";
        v = acesso.getMatrizPura(sql);
        id_regbanco = Util.extrairInteiro(((Object[])v.get(0))[0]);

        sql =
                "UPDATE CONTABIL_MOVIMENTO_BANCO SET " +
                "DATA = "+data_+ ", "+
                "ID_CONTA = "+lancto.id_conta_destino + ", "+
                "HISTORICO = "+Util.quotarStr(lancto.historico) + ", "+
                "ID_EXERCICIO = "+lancto.id_exercicio + ", "+
                "TIPO = "+Util.quotarStr(lancto.tipo_evento) + ", "+
                "ID_ORGAO = "+Util.quotarStr(lancto.id_destino) + ", "+
                "COMPETENCIA = "+getCompetencia((byte)mes, lancto.id_exercicio) + ", "+
                "VALOR = "+valor +", "+
                "DOCUMENTO = "+ Util.quotarStr(lancto.documento) +
                " WHERE ID_REGBANCO = "+id_regbanco;

        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao atualizar movimento bancário: "+acesso.getUltimaMensagem());
        sql = null;


        /* Atualiza caixa desconsiderando o valor já inserido */
        lancto.valor -= val_anterior;
        try
        {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);
            if(!lancto.id_origem.equals(lancto.id_destino))
            {
                atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
                atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
            }
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto)
    {
        /* Origem */
        String sql =
                "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_origem);
        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao remover movimento bancário: "+acesso.getUltimaMensagem());

        /* Destino */
        sql =
                "DELETE FROM CONTABIL_MOVIMENTO_BANCO " +
                "WHERE ID_LANCTO = "+lancto.id_lancto + " AND TIPO = "+Util.quotarStr(lancto.tipo_evento)+" AND ID_EXERCICIO = "+lancto.id_exercicio + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_destino);
        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao remover movimento bancário: "+acesso.getUltimaMensagem());

        lancto.valor *= -1.0;
        try
        {
            atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
            atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            System.out.println("Falha ao atualizar caixa.");
        }


        /* DIARIO */
        sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = "+lancto.id_lancto + " AND ID_ORGAO = "+ Util.quotarStr(lancto.id_orgao) +" AND ID_EXERCICIO = "+lancto.id_exercicio + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
        if(! acesso.executarSQL(sql))
            throw new RuntimeException("Falha ao remover movimento bancário: "+acesso.getUltimaMensagem());


    }

    @Deprecated
    static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover)
    {
        Connection trans = acesso.novaTransacao();
        try
        {
            escriturarVariacao(trans, lancto, remover);
        }
        catch(ContabilizacaoException ex)
        {
            throw ex;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
        finally
        {
            try
            {
                trans.close();
            } catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }

    public static void escriturarVariacao(Connection transacao , LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;

        int dia = Util.getDia(Util.parseBrStrToDate(lancto.data));
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        if(dia == 1 && mes == 1)
        {
            mes = 0;
            lancto.tipo_evento = "ABE";
            lancto.evento = "ABE";
        }

        try
        {
            stmt = transacao.createStatement();

            String sql =
                        "SELECT DISTINCT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO, e.REQUER_FICHA_EXTRA, e.ACERTO_CONTA_CORRENTE\n" +
                        "FROM CONTABIL_EVENTO E \n" +
                        "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
                        "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
                        "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio + " and E.ID_FICHA = "+lancto.id_ficha_variacao;

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            String id_aplicacao = lancto.id_aplicacao;

            while(qry.next())
            {
                if(!remover)
                    valor = (lancto.valor >= 0) ? lancto.valor : lancto.valor * -1; // inserção
                else
                    valor = lancto.valor;
                int id_credito = 0, id_debito = 0;

                if(qry.getInt(3) == 0)//debito
                {
                    if(qry.getString(5).equals("S"))
                    {
                        id_debito = (lancto.valor >= 0) ? qry.getInt(2) : lancto.aplicacao_liquidacao;
                        id_credito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(2);
                    }
                    else
                    {
                        id_debito = lancto.aplicacao_liquidacao;
                        id_credito = qry.getInt(2);
                    }
                }
                else if(qry.getInt(4) == 0)//credito
                {
                    if(qry.getString(5).equals("S"))
                    {
                        id_debito = (lancto.valor >= 0) ? lancto.aplicacao_liquidacao : qry.getInt(1);
                        id_credito = (lancto.valor >= 0) ? qry.getInt(1) : lancto.aplicacao_liquidacao;
                    }
                    else
                    {
                        id_debito = qry.getInt(1);
                        id_credito = lancto.aplicacao_liquidacao;
                    }
                }
                else
                {
                    if(qry.getString(5).equals("S"))
                    {
                        id_debito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                        id_credito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                    }
                    else
                    {
                        id_debito = (lancto.valor >= 0) ? qry.getInt(1) : qry.getInt(2);
                        id_credito = (lancto.valor >= 0) ? qry.getInt(2) : qry.getInt(1);
                    }
                }
                if(id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto+ " Ficha de variação: "+lancto.id_ficha_variacao);
                if(id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto+ " Ficha de variação: "+lancto.id_ficha_variacao);

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);

                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            lancto.id_aplicacao = id_aplicacao;

        }
        finally
        {
            if(stmt != null)
                stmt.close();
        }
    }

    public static void escriturarAssinaturaContrato(Connection transacao , LanctoEscriturar lancto, boolean remover) throws Exception
    {
        Statement stmt = null;

        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

        try
        {
            stmt = transacao.createStatement();

            String sql =
                          "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"+
                          "FROM CONTABIL_EVENTO E \n" +
                          "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"+
                          "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"+
                          "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio + " and E.TIPO_EVENTO = "+ Util.quotarStr(lancto.evento);

            ResultSet qry = stmt.executeQuery(sql);
            double valor = 0;

            String id_aplicacao = lancto.id_aplicacao;
            int cont = 0;

            while(qry.next())
            {
                cont++;
                if(!remover)
                    valor = lancto.valor >= 0 ? lancto.valor : lancto.valor * -1; // inserção
                else
                    valor = lancto.valor;

                int id_credito = 0, id_debito = 0;

                if(qry.getInt(3) == 0)//debito
                {
                    id_debito = lancto.aplicacao_liquidacao;
                    id_credito = qry.getInt(2);
                }
                else if(qry.getInt(4) == 0)//credito
                {
                    id_debito = qry.getInt(1);
                    id_credito = lancto.aplicacao_liquidacao;
                }
                else
                {
                    id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
                    id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
                }

                if(id_debito == 0)
                    throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
                if(id_credito == 0)
                    throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);

                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
            }

            if(cont == 0)
                throw new RuntimeException("Evento não preenchido na contabilidade evento: "+lancto.tipo_evento+". Lançamento "+lancto.id_lancto);

            lancto.id_aplicacao = id_aplicacao;

        }
        finally
        {
            if(stmt != null)
                stmt.close();
        }
    }

    public static HashSet getContasConsumo()
    {
        HashSet contasConsumo = new HashSet();
        contasConsumo.add(331110100);
        contasConsumo.add(331110300);
        contasConsumo.add(331110400);
        contasConsumo.add(331110500);
        contasConsumo.add(331110600);
        contasConsumo.add(331110800);
        contasConsumo.add(331111200);
        contasConsumo.add(331111300);
        contasConsumo.add(331111400);
        contasConsumo.add(331111500);
        contasConsumo.add(331111700);
        contasConsumo.add(331111900);
        contasConsumo.add(331112000);
        contasConsumo.add(331112100);
        contasConsumo.add(331112200);
        contasConsumo.add(331112300);
        contasConsumo.add(331112500);
        contasConsumo.add(331112600);
        contasConsumo.add(331112700);
        contasConsumo.add(331112800);
        contasConsumo.add(331112900);
        contasConsumo.add(331113000);
        contasConsumo.add(331113100);
        contasConsumo.add(331113200);
        contasConsumo.add(331113600);
        contasConsumo.add(331113800);
        contasConsumo.add(331114000);
        contasConsumo.add(331114100);
        contasConsumo.add(331114200);
        contasConsumo.add(331114300);
        contasConsumo.add(331114400);
        contasConsumo.add(331114500);
        contasConsumo.add(331114600);
        contasConsumo.add(331114700);
        contasConsumo.add(331119900);
        return contasConsumo;
    }

    
}
