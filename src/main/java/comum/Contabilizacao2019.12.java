package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Vector;

public class Contabilizacao2019 {

  /**
   * Wraps a checked failure. The removal methods rethrow it as is, while other exceptions are
   * wrapped in a plain RuntimeException.
   */
  public static class ContabilizacaoException extends RuntimeException {

    public ContabilizacaoException(Exception e) {
      super(e);
    }
  }

  /**
   * Thrown when the bank movement or revenue rows a removal expects to delete affect no rows.
   */
  public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
  }

  /**
   * Posts one negative revenue row per retention of the payment. Element-type tickets ('E') become
   * REA, and all others become ROA.
   */
  private static void incluirRetencao(Acesso acesso, LanctoEscriturar lancto) {
    String where_sql = "";
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    // For every event except PGE, only retentions tied to the latest non-annulled liquidation of
    // the commitment count, plus those with no liquidation. Both queries must use the same filter,
    // or the total would not match the rows that get posted.
    if (!lancto.tipo_evento.equals("PGE")) {
      where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO <> 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
    }
    String sql = "SELECT SUM(R.VALOR) AS TOTAL\n"
            + "FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
            + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
    EddyDataSource.Query qry = acesso.newQuery(sql);
    qry.next();
    double total_retencao = qry.getDouble("TOTAL");
    // If the retentions found do not add up to lancto.vl_retencao, nothing is posted and the
    // method returns silently. Both sides are passed through Util.truncarValor at 2 places before
    // comparing.
    if (Util.truncarValor(total_retencao, 2) != Util.truncarValor(lancto.vl_retencao, 2)) {
      return;
    }
    sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO, e.ID_REGEMPENHO FROM CONTABIL_RETENCAO R\n"
            + "INNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO\n"
            + "INNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO\n"
            + "INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
            + "LEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA\n"
            + "WHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
    qry = acesso.newQuery(sql);
    while (qry.next()) {
      String tipo, campo, ficha;
      if (qry.getString("TIPO_FICHA").equals("E")) {
        tipo = "REA";
        campo = "ID_EXTRA, TIPO_FICHA";
        // An extra-budget ticket is identified by the pair (ID_EXTRA, 'E'). Otherwise the same
        // ID_EXTRA value is written into ID_FICHA.
        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
      } else {
        tipo = "ROA";
        campo = "ID_FICHA";
        ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
      }
      String id_fornece = "null";
      // An empty supplier id is written as SQL null.
      if (qry.getString("ID_FORNECEDOR").length() > 0) {
        id_fornece = qry.getString("ID_FORNECEDOR");
      }
      // This fills the caller's lancto from the first row when it has no commitment id. Every
      // later row and insert then reuses that value.
      if (lancto.id_regempenho == 0) {
        lancto.id_regempenho = qry.getInt("ID_REGEMPENHO");
      }
      // The key is drawn on a separate new transaction, not on the one used for the insert.
      int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");
      String id_conta;
      // A bank account (CAIXA 'N') posts against its linked cash account, and an account with no
      // link aborts the posting. A cash account posts against itself.
      if (qry.getString("CAIXA").equals("N")) {
        if (qry.getObject("ID_CAIXA") == null) {
          throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
        }
        id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
      } else {
        id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
      }
      // Retentions are stored with the opposite sign to the retention value.
      double valor = qry.getDouble("VALOR") * -1;
      sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
              + campo + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
              + " ID_CONTRATO) VALUES ("
              + Util.quotarStr(tipo) + ", "
              + chave + ", "
              + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
              + lancto.id_exercicio + ", "
              + Util.quotarStr(lancto.id_orgao) + ", "
              + ficha + ", "
              + id_conta + ", "
              + Util.parseSqlDate(lancto.data) + ", "
              + valor + ", "
              + Util.quotarStr("RETENÇÃO EMP. No. "
              + qry.getString("ID_EMPENHO") + " - "
              + lancto.nguia) + ", "
              + id_fornece + ", "
              + lancto.id_regempenho + ", "
              + ((qry.getObject("ID_CONTRATO") == null) ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO")))
              + ")";
      if (!acesso.executarSQL(sql)) {
        System.out.println(sql);
        throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
      }
    }
  }

  /**
   * Deprecated wrapper that opens its own transaction. The commit sits in finally, so it runs
   * whether the delegate succeeded or threw; the two exception types are rethrown unchanged and
   * anything else is wrapped.
   */
  @Deprecated
  public static void escriturarPagto_remover(Acesso acesso, LanctoEscriturar lancto) {
    Connection trans = acesso.novaTransacao();
    try {
      escriturarPagto_remover(trans, lancto);
    } catch (MovimentoBancarioNaoEncontradoException ex) {
      throw ex;
    } catch (ContabilizacaoException ex) {
      throw ex;
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      try {
        trans.commit();
        trans.close();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Removes a payment's bank movement. For PGO/PGR it also removes the REO/REE revenue rows of the
   * commitment, and for POA/PRA the ROA/REA rows. Any exception other than the two specific types
   * is wrapped in RuntimeException.
   */
  public static void escriturarPagto_remover(Connection transacao, LanctoEscriturar lancto) {
    Statement stmt = null;
    try {
      stmt = transacao.createStatement();
      String sql;
      sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
              + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
              + " AND ID_EXERCICIO = " + lancto.id_exercicio
              + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
      // executeUpdate returns the number of rows deleted, so 0 means the movement under this event
      // type was absent. Only PGR falls back to PGO and only PRA falls back to POA; any other type
      // throws.
      if (stmt.executeUpdate(sql) == 0) {
        if (lancto.tipo_evento.equals("PGR")) {
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                  + " AND TIPO = 'PGO'"
                  + " AND ID_EXERCICIO = " + lancto.id_exercicio
                  + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0) {
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else if (lancto.tipo_evento.equals("PRA")) {
          sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
                  + " AND TIPO = 'POA'"
                  + " AND ID_EXERCICIO = " + lancto.id_exercicio
                  + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          if (stmt.executeUpdate(sql) == 0) {
            throw new MovimentoBancarioNaoEncontradoException();
          }
        } else {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      } else if (lancto.tipo_evento.equals("PGO") || lancto.tipo_evento.equals("PGR")) {
        // Revenue rows are removed only when the first delete hit. A movement found through the
        // PGR/PRA fallback leaves its revenue rows in place. The ID_REGEMPENHO > 0 condition keeps
        // a zero id from matching rows.
        sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                + "where TIPO in ('REO', 'REE')\n"
                + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                + "AND ID_REGEMPENHO > 0"
                + "\nAND ID_REGEMPENHO = " + lancto.id_regempenho;
        if (stmt.executeUpdate(sql) == 0) {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      } else if (lancto.tipo_evento.equals("POA") || lancto.tipo_evento.equals("PRA")) {
        sql = "delete from CONTABIL_LANCTO_RECEITA \n"
                + "where TIPO in ('ROA', 'REA')\n"
                + "AND ID_EXERCICIO = " + lancto.id_exercicio + "\n"
                + "AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + "\n"
                + "AND ID_REGEMPENHO > 0"
                + " AND ID_REGEMPENHO = " + lancto.id_regempenho;
        if (stmt.executeUpdate(sql) == 0) {
          throw new MovimentoBancarioNaoEncontradoException();
        }
      }

      // This negates the caller's object only. atualizarCaixa is not given the value.
      lancto.valor = lancto.valor * -1;
      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
      return;
    } catch (MovimentoBancarioNaoEncontradoException ex) {
      throw ex;
    } catch (ContabilizacaoException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
  }

  /**
   * A transfer is written as two bank movements sharing id_lancto, type, date and competence.
   * ESPECIE 'R' goes in the origin body with the origin account, and 'D' goes in the destination
   * body with the destination account.
   */
  public static void escriturarTransferencia_inserir(Acesso acesso, LanctoEscriturar lancto) {
    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    String sql;
    if (!isCaixaAberto(acesso, lancto.data, lancto.id_origem, lancto.id_exercicio)) {
      Util.erro("Falha ao abrir o caixa para o órgao de destino!", "");
      return;
    }
    double valor = lancto.valor;
    // Each movement gets its own generator key, written as a quoted string into ID_REGBANCO.
    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
    sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
            + data_ + ", " + lancto.id_conta_origem + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
            + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_origem) + ", " + getCompetencia((byte) mes, lancto.id_exercicio)
            + ", " + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("R") + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
    if (!acesso.executarSQLDireto(sql)) {
      throw new RuntimeException("Falha ao inserir deposito. " + acesso.getUltimaMensagem());
    }
    sql = null;
    try {
      // The cash refresh uses lancto.id_orgao, not id_origem or id_destino. Failures here are only
      // printed and the insert stands.
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
      atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
    } catch (Exception ex) {
      System.out.println("Falha ao atualizar caixa. " + ex);
    }
    // The origin deposit is already inserted when this check fails, and returning here leaves it
    // without the matching withdrawal.
    if (!isCaixaAberto(acesso, lancto.data, lancto.id_destino, lancto.id_exercicio)) {
      Util.erro("Falha ao abrir o caixa para o órgão de destino!", "");
      return;
    }
    valor = lancto.valor;
    chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
    sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
            + data_ + ", " + lancto.id_conta_destino + ", " + Util.quotarStr(lancto.historico) + ", " + lancto.id_exercicio + ", "
            + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_destino) + ", " + getCompetencia((byte) mes, lancto.id_exercicio)
            + ", " + lancto.id_lancto + ", " + Util.quotarStr(chave + "") + ", " + Util.quotarStr("D") + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
    if (!acesso.executarSQLDireto(sql)) {
      throw new RuntimeException("Falha ao inserir retirada. " + acesso.getUltimaMensagem());
    }
    sql = null;
    try {
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
    } catch (Exception ex) {
      System.out.println("Falha ao atualizar caixa. " + ex);
    }
  }

  public static void escriturarTransferencia_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior) {
    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    double valor = lancto.valor;
    String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'R'";
    Vector v = acesso.getMatrizPura(sql);
    // This expects exactly the row found by the query. An empty result makes Vector.get(0) throw.
    int id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
    sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_origem
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_origem)
            + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor
            + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
            + " WHERE ID_REGBANCO = " + id_regbanco;
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
    }
    sql = null;
    valor = lancto.valor;
    sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ESPECIE = 'D'";
    v = acesso.getMatrizPura(sql);
    id_regbanco = Util.extrairInteiro(((Object[]) v.get(0))[0]);
    sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET DATA = " + data_ + ", ID_CONTA = " + lancto.id_conta_destino
            + ", HISTORICO = " + Util.quotarStr(lancto.historico) + ", ID_EXERCICIO = " + lancto.id_exercicio
            + ", TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", ID_ORGAO = " + Util.quotarStr(lancto.id_destino)
            + ", COMPETENCIA = " + getCompetencia((byte) mes, lancto.id_exercicio) + ", VALOR = " + valor
            + ", DOCUMENTO = " + Util.quotarStr(lancto.documento)
            + " WHERE ID_REGBANCO = " + id_regbanco;
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao atualizar movimento bancário: " + acesso.getUltimaMensagem());
    }
    sql = null;
    // The caller's lancto.valor becomes the change from the previous amount. For example, a new
    // value of 150 with val_anterior 100 leaves 50.
    lancto.valor -= val_anterior;
    try {
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_destino, lancto.id_exercicio);
      atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_destino, lancto.id_exercicio);

      if (!lancto.id_origem.equals(lancto.id_destino)) {
        atualizarCaixa(acesso, lancto.data, "REO", lancto.id_origem, lancto.id_exercicio);
        atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_origem, lancto.id_exercicio);
      }
    } catch (Exception ex) {
      // Unlike the insert path, cash refresh failures propagate here.
      throw new RuntimeException(ex);
    }
  }

  /**
   * Deletes the origin and destination movements, refreshes cash and then removes the diary
   * entries. Cash failures are only printed, so the diary delete still runs.
   */
  public static void escriturarTransferencia_remover(Acesso acesso, LanctoEscriturar lancto) {
    String sql;
    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_origem);
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
    }
    sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_destino);
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
    }
    // The caller's object is negated. The cash refresh below does not receive it.
    lancto.valor = lancto.valor * -1;
    try {
      atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
      atualizarCaixa(acesso, lancto.data, "PGO", lancto.id_orgao, lancto.id_exercicio);
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Falha ao atualizar caixa.");
    }
    sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto
            + " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao)
            + " AND ID_EXERCICIO = " + lancto.id_exercicio
            + " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao remover movimento bancário: " + acesso.getUltimaMensagem());
    }
  }

  /**
   * Deprecated wrapper that only closes the connection in finally. Unlike escriturarPagto_remover,
   * it does not commit here.
   */
  @Deprecated
  static void escriturarVariacao(Acesso acesso, LanctoEscriturar lancto, boolean remover) {
    Connection trans = acesso.novaTransacao();
    try {
      escriturarVariacao(trans, lancto, remover);
    } catch (ContabilizacaoException ex) {
      throw ex;
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      try {
        trans.close();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }
  }
}
