package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao {

    public static void escriturarTransferencia(Connection transacao,
                                               LanctoEscriturar lancto,
                                               boolean remover) throws Exception {
            int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
            Statement stmt = null;
            try {
                stmt = transacao.createStatement();
                String id_evento;
                switch (Integer.parseInt(lancto.evento)) {
                case 1:
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_destino.substring(0,2))) id_evento = "TRF";
                    else {
                        if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TIP";
                        else id_evento = "TIA";
                    }
                    break;
                case 2:
                    if (lancto.incorporar.equals("DEVOLUÇÃO")) {
                        if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "DRP";
                        else id_evento = "DRC";
                    } else 
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TDP";
                    else id_evento = "TDC";
                    break;
                case 3:
                    if (lancto.id_orgao.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TPI";
                    else id_evento = "TRP";
                    break;
                case 4:
                    id_evento = "TRI";
                    break;
                case 5:
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TDP";
                    else id_evento = "TDC";
                    break;
                case 6:
                    if (lancto.id_origem.substring(0,2).equals(lancto.id_orgao.substring(0,2))) id_evento = "TDP";
                    else id_evento = "TDC";
                    break;
                default:
                    throw new RuntimeException("Tipo de lançamento desconhecido.");
                }
                if (lancto.reforco.equals("S")) id_evento = "TRR";
                String sql ="SELECT I.ID_DEBITO, I.ID_CREDITO\n"+
                   "FROM CONTABIL_EVENTO E \n"+
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
                   "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio+
                   "  and E.TIPO_EVENTO = "+ Util.quotarStr(id_evento);
                ResultSet qry = stmt.executeQuery(sql);
                int i = 0;
                double valor = lancto.valor;
                int id_debito, id_credito;
                while (qry.next()) {
                    // Conta zerada no evento usa o plano de destino/origem do lançamento
                    id_debito = qry.getInt(1)==0?lancto.id_plano_destino:qry.getInt(1);
                    id_credito = qry.getInt(2)==0?lancto.id_plano_origem:qry.getInt(2);
                    if (id_debito==0) throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
                    if (id_credito==0) throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                }
                if (lancto.incorporar.equals("EDUCAÇÃO")) {
                    lancto.tipo_evento = "TRE";
                    sql ="SELECT I.ID_DEBITO, I.ID_CREDITO\n"+
                   "FROM CONTABIL_EVENTO E \n"+
                   "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"+
                   "WHERE E.ID_EXERCICIO = "+ lancto.id_exercicio+
                   " and E.TIPO_EVENTO = "+ Util.quotarStr(lancto.tipo_evento);
                   qry = stmt.executeQuery(sql);
                   i = 0;
                   valor = lancto.valor;

                   while (qry.next()) {
                        // Em consórcio, débito e crédito do evento são invertidos
                        if (lancto.consorcio==null || lancto.consorcio.equals("") || lancto.consorcio.equals("N")) {
                            id_debito = qry.getInt(1)>=0?qry.getInt(1):qry.getInt(2);
                            id_credito = qry.getInt(2)>=0?qry.getInt(2):qry.getInt(1);
                        } else {
                            id_debito = qry.getInt(1)>=0?qry.getInt(2):qry.getInt(1);
                            id_credito = qry.getInt(2)>=0?qry.getInt(1):qry.getInt(2);
                        }
                        if (id_debito==0) throw new RuntimeException("Plano de contas do débito não encontrado: "+id_debito+". Lançamento: "+lancto.id_lancto);
                        if (id_credito==0) throw new RuntimeException("Plano de contas do crédito não encontrado: "+id_credito+". Lançamento: "+lancto.id_lancto);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
                        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
                        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
                    }
                
                }

            } finally {
                if (stmt!=null) stmt.close();
            }
    }

    public static int getCompetencia(byte mes, int ano) {
        DecimalFormat format = new DecimalFormat();
        format.applyPattern("00");
        String smes = format.format(mes);
        format.applyPattern("0000");
        String sano = format.format(ano);
        return Integer.parseInt(sano+smes);
    }

    public static void escriturarPagto_inserir(Connection c, LanctoEscriturar lancto) throws SQLException {
        String data_ = Util.parseSqlDate(lancto.data);
        int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
        String especie; double valor;
        //Inserir ou excluir retenção
        if (lancto.tipo_evento.charAt(2)=='A') {
            especie = "'D'";
            if (lancto.reforco.equals("N"))
                 valor = lancto.valor*-1;
            else valor = (lancto.valor*-1) - lancto.vl_retencao;
            incluirRetencao(c, lancto);
        } else {
            especie = "'R'";
            valor = lancto.valor - lancto.vl_retencao;
            if (lancto.vl_retencao!= 0) {
                String where_sql = "";
                if (!lancto.tipo_evento.equals("PGE")) where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'N'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
                String sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO, \n"+
                   "E.ID_EXERCICIO FROM CONTABIL_RETENCAO R \n"+
                   "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"+
                   "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"+
                   "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"+
                   "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"+
                   "WHERE P.ID_PAGTO = "+ lancto.id_lancto+
                   where_sql;

                ResultSet qry = c.createStatement().executeQuery(sql);
                String tipo, campo, ficha, id_fornece;
                String transfere_disponibilidade = lancto.tag;
                while (qry.next()) {
                    if (qry.getString("TIPO_FICHA").equals("E")) {
                        tipo = "REE";
                        campo = "ID_EXTRA, TIPO_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"))+", 'E'";
                        lancto.tag = "N";
                    } else {
                        tipo = "REO";
                        campo = "ID_FICHA";
                        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
                        lancto.tag = transfere_disponibilidade==null?"N":transfere_disponibilidade;
                        // Se o exercício de origem do empenho estiver desatualizado,
                        // o lançamento na ficha será atualizado automaticamente
                        if (qry.getInt(11)!=lancto.id_exercicio)
                            ficha = Util.parseSqlStr(getFichaAtualizada(qry.getInt(11), lancto.id_exercicio, lancto.id_orgao, qry.getString("ID_EXTRA"), c));
                    }
                    id_fornece = "null";
                    if (qry.getString("ID_FORNECEDOR")!=null && qry.getString("ID_FORNECEDOR").length()>0) id_fornece = qry.getString("ID_FORNECEDOR");
                    // Gerar chave
                    int chave = Acesso.generator(c, "GEN_LANCTO_RECEITA");
                    String id_conta;
                    if (qry.getString("CAIXA").equals("N")) {
                        if (qry.getObject("ID_CAIXA")==null) throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: "+qry.getInt("ID_CONTA"));
                        else id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
                    }
                    else id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
                    if (lancto.id_regempenho==0) lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
                    sql ="INSERT INTO CONTABIL_LANCTO_RECEITA ("+
                            "TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "+campo+", "+
                            "ID_CONTA, "+
                            "DATA, "+
                            "VALOR, "+
                            "HISTORICO, "+
                            "ID_FORNECEDOR, "+
                            "ID_CONTRATO, "+
                            "TRANSFERE) "+
                            "VALUES ("+Util.quotarStr(tipo)+", "+chave+", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_exercicio+", "+Util.quotarStr(lancto.id_orgao)+", "+ficha+", "
                            +id_conta+", "+
                            Util.parseSqlDate(lancto.data)+", "+
                            qry.getDouble("VALOR")+", "+
                            "?, "+
                            id_fornece+", "+
                            (qry.getObject("ID_CONTRATO")==null?"null":Util.quotarStr(qry.getString("ID_CONTRATO")))+", "+
                            Util.quotarStr(lancto.tag)+")";
                    // Inserir registro na receita
                    PreparedStatement psReceita = c.prepareStatement(sql);
                    try {
                        psReceita.setString(1, "RETENÇÃO EMP. No. "+qry.getString("ID_EMPENHO")+" - "+lancto.nguia);
                        psReceita.executeUpdate();
                    } finally {
                        psReceita.close();
                    }
                    // Gerar chave
                    chave = Acesso.generator(c, "GEN_MOVIMENTO_BANCO");
                    sql ="INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "+
                         "VALUES ("+Util.parseSqlDate(lancto.data)+", "+id_conta+", 'RETENÇÃO EMP. No."+qry.getString("ID_EMPENHO")+"', "+lancto.id_exercicio+", "+Util.quotarStr(lancto.tipo_evento)+", "+Util.quotarStr(lancto.id_orgao)+
                         ", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_lancto+", "+chave+", 'D', "+qry.getDouble(3)+", "+Util.quotarStr(lancto.documento)+", 'N')";
                    // Inserir registro de retenção na despesa
                    c.createStatement().executeUpdate(sql);
                    // Gerar chave
                    chave = Acesso.generator(c, "GEN_MOVIMENTO_BANCO");
                    sql ="INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "+
                         "VALUES ( "+Util.parseSqlDate(lancto.data)+", "+id_conta+", 'RETENÇÃO EMP. No."+qry.getString("ID_EMPENHO")+"', "+lancto.id_exercicio+", "+Util.quotarStr(lancto.tipo_evento)+", "+Util.quotarStr(lancto.id_orgao)+
                         ", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_lancto+", "+chave+", 'R', "+qry.getDouble(3)+", "+Util.quotarStr(lancto.documento)+", 'N')";
                    // Inserir registro de retenção na receita
                    c.createStatement().executeUpdate(sql);
                    sql = null;
                    // Monta o lançamento da retenção
                    LanctoEscriturar lanc = new LanctoEscriturar();
                    lanc.data = lancto.data;
                    lanc.id_conta = Integer.parseInt(id_conta);
                    lanc.historico = "RETENÇÃO EMP. No. "+qry.getString("ID_EMPENHO");
                    lanc.id_ficha = qry.getInt("ID_EXTRA");
                    lanc.valor = lancto.vl_retencao;
                    lanc.tipo_evento = tipo;
                    lanc.evento = tipo;
                    lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
                    lanc.id_orgao = lancto.id_orgao;
                    lanc.id_exercicio = lancto.id_exercicio;
                    lanc.id_regplano = Funcao.getIdPlanoExtra(c, qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
                    lanc.mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
                }
            }

            // Gerar chave
            int chave = Acesso.generator(c, "GEN_MOVIMENTO_BANCO");
            String sql ="INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO , ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO , ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) "+
                         "VALUES ("+data_+", "+lancto.id_conta+", "+Util.quotarStr(lancto.historico+" "+lancto.historico_banco)+", "+lancto.id_exercicio+", "+Util.quotarStr(lancto.tipo_evento)+", "+Util.quotarStr(lancto.id_orgao)+
                         ", "+getCompetencia((byte)mes, lancto.id_exercicio)+", "+lancto.id_lancto+", "+chave+", "+especie+", "+valor+", "+Util.quotarStr(lancto.documento)+", 'N')";
            try {
                if (c.createStatement().executeUpdate(sql)==0) System.out.println("Não há movimento para salvar.");
            } catch(Exception e) {
                System.out.println("Falha ao gerar movimento bancário: ");
            }
            sql = null;
            try {
                atualizarCaixa(c, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
                if (lancto.vl_retencao>0) {
                    atualizarCaixa(c, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
                    atualizarCaixa(c, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
                }
            } catch(Exception ex) {
                ex.printStackTrace();
                System.out.println("Falha ao atualizar caixa.");
            }
        }

    }
}
