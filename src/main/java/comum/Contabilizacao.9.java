package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class Contabilizacao {

  public static class ContabilizacaoException extends RuntimeException {
    public ContabilizacaoException(Exception e){
      super(e);
    }
  }
  
  public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {}

  private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto){

    String complemento = "";
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    // For every event type except PGE, liquidations flagged as annulled (ANULACAO = 'S' or
    // anything but 'N') are left out of both the sum and the posting.
    if (!lancto.tipo_evento.equals("PGE")){
      complemento = " AND l.ANULACAO = 'N'";
    }

    String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
      +"FROM CONTABIL_RETENCAO R\n"
      +"INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
      +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_LIQUIDACAO l ON l.ID_LIQUIDACAO  = r.ID_LIQUIDACAO\n"
      +"LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
      +"WHERE P.ID_PAGTO = "+lancto.id_lancto+ complemento;
    
    EddyDataSource.Query qry = acesso.newQuery(sql);
    qry.next();
    double vl_retencao = qry.getDouble("TOTAL");
    
    // only goes on when the retained total matches the retention of the entry
    if (Util.truncarValor(vl_retencao,2) != Util.truncarValor(lancto.vl_retencao,2)){
      return;
    }
    
    sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, E.ID_REGEMPENHO "
      +"FROM CONTABIL_RETENCAO R\n"
      +"INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
      +"INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
      +"INNER JOIN CONTABIL_LIQUIDACAO l ON l.ID_LIQUIDACAO  = r.ID_LIQUIDACAO\n"
      +"LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
      +"WHERE P.ID_PAGTO = "+lancto.id_lancto + complemento;
    
    qry = acesso.newQuery(sql);
    // The caller's tag is saved because the loop overwrites lancto.tag per row. Extra-budget rows
    // ('E') always post TRANSFERE 'N', and the others restore the saved tag, or 'N' when it was
    // null.
    String tag = lancto.tag;
    while (qry.next()){      
      String tipo = "";
      String campos = "";
      String id_extra = "";
      // TIPO_FICHA 'E' posts as REA, keyed by ID_EXTRA plus TIPO_FICHA. Any other type posts as
      // ROA with ID_EXTRA written into ID_FICHA.
      if (qry.getString("TIPO_FICHA").equals("E")){
        tipo = "REA";
        campos = "ID_EXTRA, TIPO_FICHA";
        id_extra = Util.parseSqlStr(qry.getString("ID_EXTRA"))+", 'E'";  
        lancto.tag = "N";
      } else {
        tipo = "ROA";
        campos = "ID_FICHA";
        id_extra = Util.parseSqlStr(qry.getString("ID_EXTRA"));        
        lancto.tag = tag==null?"N":tag;
      }
      String id_fornece = "null";
      if (qry.getString("ID_FORNECEDOR").length()>0){
        id_fornece = qry.getString("ID_FORNECEDOR");
      }
      // Each key is drawn on a fresh transaction from acesso, not the one the INSERT runs on, so a
      // failed insert still consumes the generator value.
      int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
      // Only the first row fills an empty id_regempenho, and the value stays on lancto for the
      // caller after this returns.
      if (lancto.id_regempenho == 0){
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
      }

      String id_conta = "";
      // A non-cash account (CAIXA 'N') must be linked to a cash account, and the revenue is posted
      // against that cash account. A missing link aborts with the account code.
      if (qry.getString("CAIXA").equals("N")){
        if (qry.getObject("ID_CAIXA") == null){
          throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: "+qry.getInt("ID_CONTA"));
        }
        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
      } else {
        id_conta  = Util.parseSqlInt(qry.getObject("ID_CONTA"));
      }
      // Retentions are stored as negative revenue. For example, a retention of 150.00 is inserted
      // with VALOR -150.0.
      double valor = qry.getDouble("VALOR") * -1;

      sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "+campos
        +", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
        +" ID_CONTRATO, TRANSFERE) VALUES ("
        +Util.quotarStr(tipo)+", "
        +chave+", "
        +getCompetencia((byte)mes, lancto.id_exercicio)+", "
        +lancto.id_exercicio+", "
        +Util.quotarStr(lancto.id_orgao)+", "
        +id_extra+", "
        +id_conta+", "
        +Util.parseSqlDate(lancto.data)+", "
        +valor+", "
        +Util.quotarStr("RETENÇÃO EMP. No. "+qry.getString("ID_EMPENHO")+" - "+lancto.nguia)+", "
        +id_fornece+", "
        +lancto.id_regempenho+", "
        +(qry.getObject("ID_CONTRATO") == null? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))+", "
        +Util.quotarStr(lancto.tag)
        +")";
      
      if (!acesso.executarSQL(sql)) {
        System.out.println(sql);
        throw new RuntimeException("Falha ao lançar receita: "+acesso.getUltimaMensagem());
      }
    }
    
  }
  
  @Deprecated
  public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto){
    Connection trans = acesso.novaTransacao();
    try {
      escriturarPagto_remover(trans, lancto);      
    } catch (MovimentoBancarioNaoEncontradoException ex){
      throw ex;
    } catch (ContabilizacaoException ex){
      throw ex;
    } catch (Exception e){
      throw new RuntimeException(e);
    } finally {
      try {
        trans.commit();
        trans.close();
      } catch (Exception e){
        throw new RuntimeException(e);
      }
    }    
  }    
  
  public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto){
    Statement stmt = null;
    String sql;
    try {
      stmt = transacao.createStatement();      
      
      sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto
        +" AND TIPO = "+Util.quotarStr(lancto.tipo_evento)
        +" AND ID_EXERCICIO = "+lancto.id_exercicio
        +" AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
      // If no movement row of the event's own type is deleted, PGR falls back to PGO and PRA falls
      // back to POA. Any other type, or a fallback that also deletes nothing, throws
      // MovimentoBancarioNaoEncontradoException after a rollback.
      if (stmt.executeUpdate(sql) == 0){
        if (lancto.tipo_evento.equals("PGR")){
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto
            +" AND TIPO = 'PGO'"
            +" AND ID_EXERCICIO = "+lancto.id_exercicio
            +" AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0){
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else if (lancto.tipo_evento.equals("PRA")){
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = "+lancto.id_lancto
            +" AND TIPO = 'POA'"
            +" AND ID_EXERCICIO = "+lancto.id_exercicio
            +" AND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0){
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      } else {
        // Only a direct match deletes the revenue rows. The "ID_REGEMPENHO > 0" condition keeps an
        // unset id (0) from matching unlinked rows.
        if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")){
          sql = "delete from CONTABIL_LANCTO_RECEITA \n"
              + "where TIPO in ('REO', 'REE')\n"
              + "AND ID_EXERCICIO = "+lancto.id_exercicio
              + "\nAND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)
              + "\nAND ID_REGEMPENHO > 0"
              + "\nAND ID_REGEMPENHO = "+lancto.id_regempenho;
          stmt.executeUpdate(sql);
        } else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")){
          sql = "delete from CONTABIL_LANCTO_RECEITA \n"
              + "where TIPO in ('ROA', 'REA')\n"
              + "AND ID_EXERCICIO = "+lancto.id_exercicio
              + "\nAND ID_ORGAO = "+Util.quotarStr(lancto.id_orgao)
              + "\nAND ID_REGEMPENHO > 0"
              + " AND ID_REGEMPENHO = "+lancto.id_regempenho;
          stmt.executeUpdate(sql); 
        }
      }
      
      // The sign of lancto.valor is flipped in place, so calling this twice on the same object
      // restores the original sign.
      lancto.valor = lancto.valor * -1;

      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao ,lancto.id_exercicio);
    } catch (MovimentoBancarioNaoEncontradoException ex){
      try {
        transacao.rollback();
      } catch (SQLException ex1) {
        Util.erro("Falha ao remover lançamento!", ex1);
      }
      throw ex;
    } catch (ContabilizacaoException ex) {
      try {
        transacao.rollback();
      } catch (Exception ex1) {
        Util.erro("Falha ao remover lançamento!", ex1);
      }      
      throw ex;
    } catch (Exception ex){
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * A transfer writes two movements with the same id_lancto and amount: 'R' on the origin account
   * and 'D' on the destination account. If the destination cash is not open, the method returns
   * after the first insert, so only the origin side exists.
   */
  public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));

    if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)){  
      Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
      return;
    }
    
    double valor = lancto.valor;
    // ID_REGBANCO takes a fresh generator value for each movement and is stored as a quoted
    // string.
    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
    String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)" 
      +" VALUES ("
      +data_+", "
      +lancto.id_conta_origem+", "
      +Util.quotarStr(lancto.historico)+", "
      +lancto.id_exercicio+", "
      +Util.quotarStr(lancto.tipo_evento)+", "
      +Util.quotarStr(lancto.id_origem)+", "
      +getCompetencia((byte)mes, lancto.id_exercicio)+", "
      +lancto.id_lancto+", "
      +Util.quotarStr(chave+"")+", "
      +Util.quotarStr("R")+", "
      +valor+", "
      +Util.quotarStr(lancto.documento)+", "
      +"'N')";
    
    if (!acesso.executarSQLDireto(sql)){
      throw new RuntimeException("Falha ao inserir deposito. "+acesso.getUltimaMensagem());
    }
    sql = null;
    // Cash-balance refresh failures are only printed, so the inserted movement stays in place even
    // when the balance is stale. Both refreshes use lancto.id_orgao, not id_origem or id_destino.
    try {       
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao ,lancto.id_exercicio);
      atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao ,lancto.id_exercicio);
    } catch (Exception ex){
      System.out.println("Falha ao atualizar caixa. "+ex);
    }


    if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)){  
      Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
      return;
    }    
    valor = lancto.valor;
    chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
    sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR)" 
      +" VALUES ("
      +data_+", "
      +lancto.id_conta_destino+", "
      +Util.quotarStr(lancto.historico)+", "
      +lancto.id_exercicio+", "
      +Util.quotarStr(lancto.tipo_evento)+", "
      +Util.quotarStr(lancto.id_destino)+", "
      +getCompetencia((byte)mes, lancto.id_exercicio)+", "
      +lancto.id_lancto+", "
      +Util.quotarStr(chave+"")+", "
      +Util.quotarStr("D")+", "
      +valor+", "
      +Util.quotarStr(lancto.documento)+", "
      +"'N')";
    
    if (!acesso.executarSQLDireto(sql)){
      throw new RuntimeException("Falha ao inserir retirada. "+acesso.getUltimaMensagem());
    }
    sql = null;
    
    try {       
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao ,lancto.id_exercicio);
    } catch (Exception ex){
      System.out.println("Falha ao atualizar caixa. "+ex);
    }
  }  
  
}
