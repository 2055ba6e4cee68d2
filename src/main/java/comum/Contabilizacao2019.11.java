package comum;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;

public class Contabilizacao2019 {

  /**
   * Posts one debit/credit pair per item of the matching event. The lancto passed in is changed in
   * place: a negative valor is made positive and may switch id_credito, and id_aplicacao may be
   * cut. When no item matches, only a message is printed and nothing is posted.
   */
  public static void escriturarCredito(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
    int conte = 0;
    Statement stmt = null;
    try {
      stmt = transacao.createStatement();
      if (lancto.valor < 0) {
        lancto.valor *= -1;
        // A sign flip moves credit 1 to 4 and 2 to 5. Any other id_credito keeps its value and
        // only loses the sign.
        if (lancto.id_credito == 1) {
          lancto.id_credito = 4;
        } else if (lancto.id_credito == 2) {
          lancto.id_credito = 5;
        }
      }
      double valor = lancto.valor;
      String where;
      // QDD and QDA events are chosen by type alone. All others are chosen by occurrence and
      // credit id.
      if (lancto.tipo_evento.equals("QDD") || lancto.tipo_evento.equals("QDA")) where = " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
      else where = " and E.ID_OCORRENCIA = " + lancto.id_ocorrencia + " and E.ID_CREDITO = " + lancto.id_credito;
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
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
        // getInt gives 0 for a NULL plan code, so one item without a plan code stops the whole
        // posting.
        if (qry.getInt(3) == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (qry.getInt(4) == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        // For 82211 accounts id_aplicacao keeps its first five characters and the rest is zeroed,
        // e.g. "123456789" becomes "123450000". This needs at least five characters and also
        // affects the later rows of this loop.
        if (qry.getString(3).startsWith("82211") || qry.getString(4).startsWith("82211")) {
          lancto.id_aplicacao = lancto.id_aplicacao.substring(0, 5) + "0000";
        }
        // Debit ledger first (false), then credit ledger (true), then one journal entry with the
        // same value.
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
        processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
        processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
      }
      if (conte == 0){
        System.out.println("Verifique se o evento " + lancto.evento + " esta cadastrado! Id: " + lancto.id_lancto);
      }
    } finally {
      if (stmt != null) {
        stmt.close();
      }
    }
  }

  /**
   * The transaction is committed and closed whether or not posting throws. Errors from commit or
   * close are only printed.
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

  public static void escriturarTransferencia(Connection transacao, LanctoEscriturar lancto, boolean remover) throws Exception {
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
    Statement stmt = null;
    Statement stmt1 = null;
    try {
      stmt = transacao.createStatement();
      stmt1 = transacao.createStatement();
      String id_evento;
      // evento must parse to an integer from 1 to 6, or this throws. The choices compare the first
      // two characters of the origin, destination and órgão ids, so each id needs at least two
      // characters.
      switch (Integer.parseInt(lancto.evento)) {
        case 1:
          // Origin and destination with the same prefix give TRF. An origin with the órgão's
          // prefix gives TIP. Anything else gives TIA.
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_destino.substring(0, 2))) id_evento = "TRF";
          else if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TIP";
          else id_evento = "TIA";
          break;
        case 2:
          // DEVOLUÇÃO and ESTORNODUO use the DR events, others the TD events. The P variant
          // applies when the origin prefix matches the órgão.
          if (lancto.incorporar.equals("DEVOLUÇÃO") || lancto.incorporar.equals("ESTORNODUO")) {
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "DRP";
            else id_evento = "DRC";
          } else {
            if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TDP";
            else id_evento = "TDC";
          }
          break;
        case 3:
          if (lancto.id_orgao.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TPI";
          else id_evento = "TRP";
          break;
        case 4: id_evento = "TRI";
          break;
        case 5:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TIP";
          else id_evento = "TIA";
          break;
        case 6:
          if (lancto.id_origem.substring(0, 2).equals(lancto.id_orgao.substring(0, 2))) id_evento = "TIP";
          else id_evento = "TIA";
          break;
        default: throw new RuntimeException("Tipo de lançamento desconhecido.");
      }
      // reforco "S" overrides any type the switch picked. An unknown evento has already thrown by
      // this point.
      if (lancto.reforco.equals("S")) id_evento = "TRR";
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
              + "FROM CONTABIL_EVENTO E \n"
              + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
              + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(id_evento);

      ResultSet qry = stmt.executeQuery(sql);
      int i = 0;
      double valor = lancto.valor;
      boolean passou = false;
      while (qry.next()) {
        int id_debito;
        int id_credito;
        if (lancto.incorporar.equals("ESTORNODUO")) {
          // ESTORNODUO swaps the item's debit and credit sides. On either side, an account whose
          // plan code is 0 is replaced by the lancto's own plan: origem where the item's credit
          // account is used, destino where its debit account is used.
          id_debito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
          id_credito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
        } else {
          id_debito = qry.getInt(3) == 0 ? lancto.id_plano_destino : qry.getInt(1);
          id_credito = qry.getInt(4) == 0 ? lancto.id_plano_origem : qry.getInt(2);
        }
        // This is reached only when both the item account and the lancto fallback are 0.
        if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        // id_conta -1 means no account lookup. The lookup uses stmt1 because running it on stmt
        // would close qry, which is still being read.
        if (lancto.id_conta != -1) {
          int id_regplano_conta = 0;
          String id_aplicacao_conta = "";
          sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso "
                  + "\nfrom CONTABIL_CONTA c "
                  + "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                  + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                  + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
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
      // Unlike escriturarCredito, an event with no items is an error here.
      if (i == 0) throw new RuntimeException("Evento não encontrado." + lancto.id_lancto + " Conta: " + lancto.id_ficha);
    } finally {
      if (stmt != null) {
        stmt.close();
      }
      if (stmt1 != null) {
        stmt1.close();
      }
    }
  }

  /**
   * Any exception during posting is printed and not passed to the caller. Rows already posted stay
   * in the transaction.
   */
  public static void escriturarEducacao(Connection transacao, LanctoEscriturar lancto) throws Exception {
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
    Statement stmt = null;
    Statement stmt1 = null;
    try {
      stmt = transacao.createStatement();
      stmt1 = transacao.createStatement();
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n"
              + "FROM CONTABIL_EVENTO E \n"
              + "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n"
              + "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n"
              + "WHERE E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
      ResultSet qry = stmt.executeQuery(sql);
      double valor = lancto.valor;
      boolean passou = false;
      while (qry.next()) {
        int id_debito;
        int id_credito;
        // A positive value uses each item as stored. Zero or negative values post the absolute
        // value with debit and credit swapped. A negative plan code on a side takes the other
        // column instead.
        if (valor > 0) {
          id_debito = (qry.getInt(3) >= 0) ? qry.getInt(1) : qry.getInt(2);
          id_credito = (qry.getInt(4) >= 0) ? qry.getInt(2) : qry.getInt(1);
        } else {
          valor = lancto.valor * -1;
          id_debito = (qry.getInt(3) >= 0) ? qry.getInt(2) : qry.getInt(1);
          id_credito = (qry.getInt(4) >= 0) ? qry.getInt(1) : qry.getInt(2);
        }
        if (id_debito == 0) throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito + ". Lançamento: " + lancto.id_lancto);
        if (id_credito == 0) throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito + ". Lançamento: " + lancto.id_lancto);
        // Ledger and journal rows are written only when id_conta is not -1. Otherwise every item
        // is skipped.
        if (lancto.id_conta != -1) {
          int id_regplano_conta = 0;
          String id_aplicacao_conta = "";
          sql = "select cp.id_regplano, p.ID_PLANO, c.id_recurso "
                  + "\nfrom CONTABIL_CONTA c "
                  + "\ninner join contabil_conta_plano cp on cp.id_orgao = c.id_orgao and cp.id_conta = c.id_conta and cp.id_exercicio = " + lancto.id_exercicio
                  + "\ninner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = cp.id_regplano"
                  + "\nwhere c.ID_CONTA = " + lancto.id_conta + " and c.ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
          ResultSet qry1 = stmt1.executeQuery(sql);
          if (qry1.next()) {
            id_regplano_conta = qry1.getInt(1);
            id_aplicacao_conta = qry1.getString(3);
          }
          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
          processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
          processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
                  lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (stmt != null) {
        stmt.close();
      }
      if (stmt1 != null) {
        stmt1.close();
      }
    }
  }

  /**
   * Builds a yyyymm integer, e.g. mes 3 and ano 2019 give "2019" + "03" = 201903.
   */
  public static int getCompetencia(byte mes, int ano) {
    DecimalFormat format = new DecimalFormat();
    format.applyPattern("00");
    String smes = format.format(mes);
    format.applyPattern("0000");
    String sano = format.format(ano);
    return Integer.parseInt(sano + smes);
  }

  /**
   * tipo_evento needs at least three characters. When the third is 'A', the bank movement is
   * especie 'D' with a negative value. With reforco other than "N" the retention is subtracted as
   * well, e.g. 100 with 10 retained gives -110. Otherwise it is especie 'R' net of retention, e.g.
   * 100 - 10 = 90, and one receipt is written per withholding row.
   */
  public static void escriturarPagto_inserir(Acesso acesso, LanctoEscriturar lancto) {

    String data_ = Util.parseSqlDate(lancto.data);
    int mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
    String especie, sql;
    double valor;

    if (lancto.tipo_evento.charAt(2) == 'A') {
      especie = "'D'";
      if (lancto.reforco.equals("N")) {
        valor = lancto.valor * -1;
      } else {
        valor = (lancto.valor * -1) - lancto.vl_retencao;
      }
      incluirRetencao(acesso, lancto);
    } else {
      especie = "'R'";
      valor = lancto.valor - lancto.vl_retencao;
      if (lancto.vl_retencao != 0) {
        String where_sql = "";
        // Except for PGE, only withholdings without a liquidation, or from the latest annulled
        // liquidation onward, are taken.
        if (!lancto.tipo_evento.equals("PGE")) {
          where_sql = " and (R.ID_LIQUIDACAO >= coalesce((select max(LL.ID_LIQUIDACAO) from CONTABIL_LIQUIDACAO LL where LL.ID_REGEMPENHO = R.ID_REGEMPENHO and LL.ANULACAO = 'S'), R.ID_LIQUIDACAO) or R.ID_LIQUIDACAO is null)";
        }
        sql = "SELECT R.ID_EXTRA, R.TIPO_FICHA, R.VALOR, C.ID_CAIXA, E.ID_EMPENHO, C.ID_CONTA, C.CAIXA, F.ID_FORNECEDOR, R.ID_CONTRATO"
                + " FROM CONTABIL_RETENCAO R"
                + "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = R.ID_REGEMPENHO"
                + "\nINNER JOIN CONTABIL_CONTA C ON C.ID_CONTA = P.ID_CONTA AND C.ID_ORGAO = P.ID_ORGAO"
                + "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = P.ID_REGEMPENHO"
                + "\nLEFT JOIN CONTABIL_FICHA_EXTRA F ON F.ID_EXTRA = R.ID_EXTRA AND F.ID_EXERCICIO = R.ID_EXERCICIO AND F.ID_ORGAO = R.ID_ORGAO AND F.TIPO_FICHA = R.TIPO_FICHA"
                + "\nWHERE P.ID_PAGTO = " + lancto.id_lancto + where_sql;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {

          String tipo, campo, ficha;

          if (qry.getString("TIPO_FICHA").equals("E")) {
            tipo = "REE";
            campo = "ID_EXTRA, TIPO_FICHA";
            ficha = Util.parseSqlStr(qry.getString("ID_EXTRA")) + ", 'E'";
          } else {
            tipo = "REO";
            campo = "ID_FICHA";
            ficha = Util.parseSqlStr(qry.getString("ID_EXTRA"));
          }

          String id_fornece = "null";
          // An empty supplier id is written as SQL null.
          if (qry.getString("ID_FORNECEDOR").length() > 0) {
            id_fornece = qry.getString("ID_FORNECEDOR");
          }
          // Each receipt key is drawn through a new transaction from acesso.novaTransacao().
          int chave = Acesso.generator(acesso.novaTransacao(), "GEN_LANCTO_RECEITA");

          // conta caixa vinculada quando a conta da retenção é bancária
          String id_conta;
          if (qry.getString("CAIXA").equals("N")) {
            if (qry.getObject("ID_CAIXA") == null) {
              throw new RuntimeException("Conta bancária não está vinculada a uma conta caixa. Entre no cadastro de contas bancárias e faça a vinculação! Cód. conta: " + qry.getInt("ID_CONTA"));
            }
            id_conta = Util.parseSqlInt(qry.getObject("ID_CAIXA"));
          } else {
            id_conta = Util.parseSqlInt(qry.getObject("ID_CONTA"));
          }

          sql = "INSERT INTO CONTABIL_LANCTO_RECEITA (TIPO, ID_LANCTO, COMP_CADASTRO, ID_EXERCICIO, ID_ORGAO, "
                  + campo
                  + ", ID_CONTA, DATA, VALOR, HISTORICO, ID_FORNECEDOR, ID_REGEMPENHO,"
                  + " ID_CONTRATO) VALUES ("
                  + Util.quotarStr(tipo) + ", " + chave + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
                  + lancto.id_exercicio + ", " + Util.quotarStr(lancto.id_orgao) + ", " + ficha + ", "
                  + id_conta + ", " + Util.parseSqlDate(lancto.data) + ", " + qry.getDouble("VALOR") + ", "
                  + Util.quotarStr("RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO") + " - " + lancto.nguia) + ", "
                  + id_fornece + ", " + lancto.id_regempenho + ", "
                  + (qry.getObject("ID_CONTRATO") == null ? "null" : Util.quotarStr(qry.getString("ID_CONTRATO"))) + ")";
          if (!acesso.executarSQL(sql)) {
            System.out.println(sql);
            throw new RuntimeException("Falha ao lançar receita: " + acesso.getUltimaMensagem());
          }

          Contabilizacao2019.LanctoEscriturar lanc = new Contabilizacao2019.LanctoEscriturar();
          lanc.data = lancto.data;
          lanc.id_conta = Integer.parseInt(id_conta);
          lanc.historico = "RETENÇÃO EMP. No. " + qry.getString("ID_EMPENHO");
          lanc.id_ficha = qry.getInt("ID_EXTRA");
          lanc.valor = lancto.vl_retencao;
          lanc.tipo_evento = tipo;
          lanc.evento = tipo;
          lanc.id_fornecedor = qry.getInt("ID_FORNECEDOR");
          lanc.id_orgao = lancto.id_orgao;
          lanc.id_exercicio = lancto.id_exercicio;
          lanc.id_regplano = Funcao.getIdPlanoExtra(acesso.getConexao(), qry.getInt("ID_EXTRA"), lancto.id_exercicio, lancto.id_orgao);
          lanc.mes = Util.getMes(Util.parseBrStrToDate( lancto.data));
        }
      }
    }
    // The bank movement is written only after every withholding receipt is inserted. A failed
    // receipt throws before this point.
    int chave = Acesso.generator(acesso.novaTransacao(), "GEN_MOVIMENTO_BANCO");
    sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO (DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES ("
            + data_ + ", " + lancto.id_conta + ", " + Util.quotarStr(lancto.historico_banco) + ", " + lancto.id_exercicio
            + ", " + Util.quotarStr(lancto.tipo_evento) + ", " + Util.quotarStr(lancto.id_orgao) + ", " + getCompetencia((byte) mes, lancto.id_exercicio) + ", "
            + lancto.id_lancto + ", " + chave + ", " + especie + ", " + valor + ", " + Util.quotarStr(lancto.documento) + ", 'N')";
    if (!acesso.executarSQL(sql)) {
      throw new RuntimeException("Falha ao gerar movimento bancário: " + acesso.getUltimaMensagem());
    }
    // A failure while updating the cash is printed only, and the bank movement already written
    // stays. A positive retention also updates the REO and REE cash.
    sql = null;
    try {
      atualizarCaixa(acesso, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
      if (lancto.vl_retencao > 0) {
        atualizarCaixa(acesso, lancto.data, "REO", lancto.id_orgao, lancto.id_exercicio);
        atualizarCaixa(acesso, lancto.data, "REE", lancto.id_orgao, lancto.id_exercicio);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      System.out.println("Falha ao atualizar caixa.");
    }
  }

}
