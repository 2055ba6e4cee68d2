package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;

public class Contabilizacao2013
{  
  public static class ContabilizacaoException extends RuntimeException
  {
    public ContabilizacaoException(Exception e)
    {
      super(e);
    }
  }
  public static class MovimentoBancarioNaoEncontradoException extends RuntimeException
  {
  }
  /**
   * Lançamento concomitante de baixa de estoque, conforme a conta de despesa informada.
   */
  public static void concomitanteBaixaEstoque(Connection transacao, LanctoEscriturar lancto, int conta_debito) throws Exception
  {
    int conta_credito = 0;
    String id_conta = Funcao.getPlanoConta(transacao, conta_debito);
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    double vl_concomitante = lancto.valor;
    String tipo_evento = lancto.tipo_evento;
    // With no plan account for the debit and "30" in characters 4-5 of id_despesa, nothing is
    // posted. id_despesa must have at least six characters, or substring throws.
    if (id_conta == null && lancto.id_despesa.substring(4,6).equals("30")) {
      return;
    }
    // Consumption expense accounts that all map to stock account 115610100. The other expense
    // accounts are mapped one by one below.
    HashSet contasConsumo = new HashSet();
    contasConsumo.add(new Integer(331110100));
    contasConsumo.add(new Integer(331110300));
    contasConsumo.add(new Integer(331110400));
    contasConsumo.add(new Integer(331110500));
    contasConsumo.add(new Integer(331110600));
    contasConsumo.add(new Integer(331110800));
    contasConsumo.add(new Integer(331111200));
    contasConsumo.add(new Integer(331111300));
    contasConsumo.add(new Integer(331111400));
    contasConsumo.add(new Integer(331111500));
    contasConsumo.add(new Integer(331111700));
    contasConsumo.add(new Integer(331111900));
    contasConsumo.add(new Integer(331112000));
    contasConsumo.add(new Integer(331112100));
    contasConsumo.add(new Integer(331112200));
    contasConsumo.add(new Integer(331112300));
    contasConsumo.add(new Integer(331112500));
    contasConsumo.add(new Integer(331112600));
    contasConsumo.add(new Integer(331112700));
    contasConsumo.add(new Integer(331112800));
    contasConsumo.add(new Integer(331112900));
    contasConsumo.add(new Integer(331113000));
    contasConsumo.add(new Integer(331113100));
    contasConsumo.add(new Integer(331113200));
    contasConsumo.add(new Integer(331113600));
    contasConsumo.add(new Integer(331113800));
    contasConsumo.add(new Integer(331114000));
    contasConsumo.add(new Integer(331114100));
    contasConsumo.add(new Integer(331114200));
    contasConsumo.add(new Integer(331114300));
    contasConsumo.add(new Integer(331114400));
    contasConsumo.add(new Integer(331114500));
    contasConsumo.add(new Integer(331114600));
    contasConsumo.add(new Integer(331114700));
    contasConsumo.add(new Integer(331119900));
    // id_conta may be null when id_despesa fails the test above. The conta value then decides the
    // mapping; it is 0 when id_conta gives no number, and no branch below matches 0.
    int conta = Util.extrairInteiro(id_conta);
    
    // This is resolved before the mapping so the "12311" branch can move it to the debit side.
    conta_credito = Funcao.getIdPlanoConta(transacao, id_conta, lancto.id_exercicio);
    conta_debito = 0;
    if (conta == 0) {
      System.out.println("");
    }
    if (contasConsumo.contains(new Integer(conta))) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610100", lancto.id_exercicio);
    } else if (conta == 331110700) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610200", lancto.id_exercicio);
    } else if (conta == 331112400) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610300", lancto.id_exercicio);
    } else if (conta == 331113300 || conta == 331113900) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610400", lancto.id_exercicio);
    } else if (conta == 331110900 || conta == 331111000 ||
	       conta == 331111800 || conta == 331113400 ||
	       conta == 331113500) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610500", lancto.id_exercicio);
    } else if (conta == 331113700) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610600", lancto.id_exercicio);
    } else if (conta == 331111600) {
      conta_debito = Funcao.getIdPlanoConta(transacao, "115610800", lancto.id_exercicio);
    } else if (Util.extrairStr(conta).substring(0,5).equals("12311")) {
      conta_debito = conta_credito;
      conta_credito = Funcao.getIdPlanoConta(transacao, "115610700", lancto.id_exercicio);
    }
    // A conta_debito of 0 means the expense account has no stock mapping, so the entry is skipped
    // quietly instead of raising the not-found error below.
    if (conta_debito == 0) {
      return;
    }
    double valor = vl_concomitante >= 0 ? vl_concomitante : vl_concomitante * -1;
    // Debit and credit keep their mapped order only when the event code's third character is not
    // 'A' and the value is not negative; otherwise they swap. The posted amount is always the
    // absolute value, so the reversal is carried by the swap, not by the sign.
    int id_debito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? conta_debito : conta_credito;
    int id_credito = tipo_evento.charAt(2) != 'A' && vl_concomitante >= 0 ? conta_credito : conta_debito;
    if (id_debito == 0) {
      throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito +
				 ". Lançamento: " + lancto.id_lancto);
    }
    if (id_credito == 0) {
      throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
				 ". Lançamento: " + lancto.id_lancto);
    }
    // Both ledger sides are updated with the same absolute value before the journal line is
    // written, so the debit and credit totals stay equal.
    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
    processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
    processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
    
  }
  public static void escriturarBaixaPreEmpenho(Connection transacao, LanctoEscriturar lancto) throws Exception
  {
    int id_debito, id_credito;
    Statement stmt = null;
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    try {      
      stmt = transacao.createStatement();
      double valor;
      String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	"FROM CONTABIL_EVENTO E \n" +
	"INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	"INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	"INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
	"where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = " + Util.quotarStr(lancto.tipo_evento);
      ResultSet qry = stmt.executeQuery(sql);
      while(qry.next()){
	valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
	// For a negative value the event's debit and credit are swapped, and the amount is posted as
	// positive. For example, -50.0 posts 50.0 from ID_CREDITO to ID_DEBITO.
	id_debito = lancto.valor >= 0 ? qry.getInt(1) : qry.getInt(2);
	id_credito = lancto.valor >= 0 ? qry.getInt(2) : qry.getInt(1);
	// A value of exactly zero falls under the reversal text, although the debit and credit keep
	// their normal order.
	if (lancto.valor > 0.0) {
	  lancto.historico = "COMPLEMENTO PRÉ EMPENHO"; 
	} else {
	  lancto.historico = "ESTORNO PRÉ EMPENHO"; 
	}
	if (id_debito == 0) {
	  throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito +
				     ". Lançamento: " + lancto.id_lancto);
	}
	if (id_credito == 0) {
	  throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
				     ". Lançamento: " + lancto.id_lancto);
	}
	// Replaces the first character of the resource and application codes with '0'. This runs on
	// every event item, which does not matter because the first character is already '0' after the
	// first pass. id_aplicacao must be non-null whenever id_recurso is non-empty.
	if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
	  lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
	  lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
	}
	processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	processarDiario(transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto, lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
      }
    } finally {
      if (stmt != null) {
	stmt.close();
      }
    }
  }
  public static void adiantamentoGasto(Connection transacao, LanctoEscriturar lancto, double vl_devolucao) throws Exception
  {
    int id_debito, id_credito;
    Statement stmt = null;
    int mes = Util.getMes(Util.parseBrStrToDate(lancto.data));
    try {      
      stmt = transacao.createStatement();
      double valor;
      double vl_pago = lancto.valor;
      // The amount actually used is the payment plus the refund. With valor = 1000 and
      // vl_devolucao = -200, 800 is posted. When nothing was used (the sum is 0 or less), no entry
      // is made.
      double vl_gasto = vl_pago + vl_devolucao;
      lancto.historico = "ADIANTAMENTO - VALOR UTILIZADO"; 
      int id_conta = lancto.id_regplano;
      if (vl_gasto > 0.0) {
	String sql = "SELECT I.ID_DEBITO, I.ID_CREDITO, PD.ID_PLANO, PC.ID_PLANO\n" +
	  "FROM CONTABIL_EVENTO E \n" +
	  "INNER JOIN CONTABIL_EVENTO_ITEM I ON I.ID_EVENTO = E.ID_EVENTO AND I.TIPO_EVENTO = E.TIPO_EVENTO\n" +
	  "INNER JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = I.ID_DEBITO\n" +
	  "INNER JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = I.ID_CREDITO\n" +
	  "where E.ID_EXERCICIO = " + lancto.id_exercicio + " and E.TIPO_EVENTO = 'ADU'";
	ResultSet qry = stmt.executeQuery(sql);
	while(qry.next()) {
	  valor = vl_gasto;
	  // An event item whose debit plan is 0 takes its debit from the record's own account
	  // (id_regplano). Its credit comes from aplicacao_liquidacao when that is positive, else from
	  // the event item.
	  if (qry.getInt(3) == 0) {
	    int id_conta_credito;
	    if (lancto.aplicacao_liquidacao > 0) {
	      id_conta_credito = lancto.aplicacao_liquidacao;
	    } else {
	      id_conta_credito = qry.getInt(2);
	    }
	    // vl_gasto is always positive here, because of the outer check, so these ternaries always
	    // pick the first option.
	    id_debito = vl_gasto >= 0 ? id_conta : id_conta_credito;
	    id_credito = vl_gasto >= 0 ? id_conta_credito : id_conta;
	  } else if (qry.getInt(4) == 0) {
	    int id_conta_debito;
	    if (lancto.aplicacao_liquidacao > 0) {
	      id_conta_debito = lancto.aplicacao_liquidacao;
	    } else {
	      id_conta_debito = qry.getInt(1);
	    }
	    id_debito = vl_gasto >= 0 ? id_conta_debito : id_conta;
	    id_credito = vl_gasto >= 0 ? id_conta : id_conta_debito;
	  } else {
	    id_debito = vl_gasto >= 0 ? qry.getInt(1) : qry.getInt(2);
	    id_credito = vl_gasto >= 0 ? qry.getInt(2) : qry.getInt(1);
	  }
	  if (id_debito == 0) {
	    throw new RuntimeException("Plano de contas do débito não encontrado: " + id_debito +
				       ". Lançamento: " + lancto.id_lancto);
	  }
	  if (id_credito == 0) {
	    throw new RuntimeException("Plano de contas do crédito não encontrado: " + id_credito +
				       ". Lançamento: " + lancto.id_lancto);
	  }
	  if (lancto.id_recurso != null && !lancto.id_recurso.equals("")) {
	    lancto.id_recurso = "0" + lancto.id_recurso.substring(1);
	    lancto.id_aplicacao = "0" + lancto.id_aplicacao.substring(1);
	  }
	  processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_debito, false, valor);
	  processarRazao(transacao, lancto.id_orgao, mes, lancto.id_exercicio, id_credito, true, valor);
	  processarDiario(
	    transacao, lancto.id_orgao, lancto.id_exercicio, lancto.id_lancto,
	    lancto.tipo_evento, id_credito, id_debito, valor, lancto.data, lancto);
	}
      }
    } finally {
      if (stmt != null) {
	stmt.close();
      }
    }
    
  }
  public static void removerEscrituracao(Acesso acesso, LanctoEscriturar lancto, String evento) throws Exception
  {
    // The sign is flipped so that escriturating again with the removal flag posts the opposite
    // amounts, cancelling the ledger totals, before the journal lines are deleted. The caller's
    // lancto is changed as a side effect.
    lancto.valor *= -1.0;
    if (evento.equals("EMO")) {
      escriturarEmpenho(acesso, lancto, true);
    }
    else {
      escrituracao(acesso, lancto, true);
    }
    String sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto +
    " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
    " AND ID_EXERCICIO = " + lancto.id_exercicio +
    " AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
    acesso.executarSQLDireto(sql);
  }
  public static void escriturarReceita_inserir(Acesso acesso, LanctoEscriturar lancto)
  {
    // Commit runs in finally, so any work done before an exception is still committed. Errors from
    // commit and close are only printed.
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
  public static void escriturarReceita_inserir(Connection transacao, LanctoEscriturar lancto)
  {
    Statement stmt = null;
    try {
      String data_ = Util.parseSqlDate(lancto.data);
      double valor = 0.0;
      stmt = transacao.createStatement();
      String especie;
      // Cria o registro bancário
      if (lancto.tipo_evento.charAt(2) == 'A') {
	if (lancto.previsao_especie.equals("S")) {
	  especie = "'D'";
	} else {
	  especie = "'R'";
	}
	valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
      } else {
	especie = "'D'";
	valor = lancto.valor;
      }
      // A new sequence value becomes the bank record key ID_REGBANCO, stored as quoted text.
      int chave = Acesso.generator(transacao, "GEN_MOVIMENTO_BANCO");
      String sql = "INSERT INTO CONTABIL_MOVIMENTO_BANCO " +
        "(DATA, ID_CONTA, HISTORICO, ID_EXERCICIO, TIPO, ID_ORGAO, COMPETENCIA, ID_LANCTO, ID_REGBANCO, ESPECIE, VALOR, DOCUMENTO, TRANSF_ANTERIOR) VALUES " +
        "(" + data_ + ", " +
        lancto.id_conta + ", " +
        Util.quotarStr(lancto.historico) + ", " +
        lancto.id_exercicio + ", " +
        Util.quotarStr(lancto.tipo_evento) + ", " +
        Util.quotarStr(lancto.id_orgao) + ", " +
        lancto.mes + ", " +
        lancto.id_lancto + ", " +
        Util.quotarStr((chave + "")) + ", "  +
	especie + ", " +
	valor + ", " +
	Util.quotarStr(lancto.nguia) + ", 'N')";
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
  public static void escriturarReceita_remover(Acesso acesso, LanctoEscriturar lancto)
  {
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
  public static void escriturarReceita_remover(Connection transacao, LanctoEscriturar lancto)
  {
    Statement stmt = null;
    try {
      stmt = transacao.createStatement();
      String sql = "DELETE FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
        " AND TIPO = " + Util.quotarStr(lancto.tipo_evento) +
        " AND ID_EXERCICIO = " + lancto.id_exercicio +
        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao);
      // Exactly one bank movement must exist for this lancto and type. If none is found, or more
      // than one is deleted, the specific exception is raised. Statements already run in the
      // transaction are not undone here.
      if (stmt.executeUpdate(sql) != 1) {
        throw new Contabilizacao2013.MovimentoBancarioNaoEncontradoException();
      }
      // The sign is flipped before atualizarCaixa, so the cash balance recalculation sees the
      // removal as a negative amount.
      lancto.valor *= -1.0;      
      sql = "DELETE FROM CONTABIL_DIARIO WHERE ID_LANCTO = " + lancto.id_lancto +
        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
        " AND ID_EXERCICIO = " + lancto.id_exercicio +
	" AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
      stmt.executeUpdate(sql);
      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
    } catch (ContabilizacaoException ex) {
      throw ex;
    } catch (Contabilizacao2013.MovimentoBancarioNaoEncontradoException ex) {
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
  public static void escriturarReceita_alterar(Acesso acesso, LanctoEscriturar lancto, double val_anterior)
  {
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
  public static void escriturarReceita_alterar(Connection transacao, LanctoEscriturar lancto, double val_anterior)
  {
    Statement stmt = null;
    try {
      stmt = transacao.createStatement();
      String data_ = Util.parseSqlDate(lancto.data);
      String especie;
      double valor;
      if (lancto.tipo_evento.charAt(2) == 'A') {
	especie = "'R'";
	valor = lancto.valor < 0.0 ? lancto.valor * -1.0 : lancto.valor;
      } else {
	especie = "'D'";
	valor = lancto.valor;
      }
      String sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
        " AND ID_EXERCICIO = " + lancto.id_exercicio +
        " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
	" AND TIPO = " + Util.quotarStr(lancto.tipo_evento);
      ResultSet qry = stmt.executeQuery(sql);
      // Falls back to matching on the value against REO/REE movements. This search uses the signed
      // lancto.valor, so a mismatch in sign finds nothing.
      if (!qry.next()) {
	// Sem movimento do próprio tipo: busca pelo valor entre os movimentos REO e REE
	sql = "SELECT ID_REGBANCO FROM CONTABIL_MOVIMENTO_BANCO WHERE ID_LANCTO = " + lancto.id_lancto +
	  " AND ID_EXERCICIO = " + lancto.id_exercicio +
	  " AND ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) +
	  " AND VALOR = " + lancto.valor +
	  " AND TIPO in ('REO', 'REE')";
	qry = stmt.executeQuery(sql);
	if (!qry.next()) {
	  throw new Contabilizacao2013.MovimentoBancarioNaoEncontradoException();
	}
      }
      // If more than one row matches, the first one returned is updated.
      int id_regbanco = qry.getInt(1);
      qry.close();
      sql = "UPDATE CONTABIL_MOVIMENTO_BANCO SET " +
        "DATA = " + data_ + ", " +
        "ID_CONTA = " + lancto.id_conta + ", " +
        "HISTORICO = " + Util.quotarStr(lancto.historico) + ", " +
        "ID_EXERCICIO = " + lancto.id_exercicio + ", " +
        "TIPO = " + Util.quotarStr(lancto.tipo_evento) + ", " +
        "ID_ORGAO = " + Util.quotarStr(lancto.id_orgao) + ", " +
	"COMPETENCIA = " + lancto.mes + ", " +
	"ESPECIE = " + especie + ", " +
	"VALOR = " + lancto.valor + ", " +
	"DOCUMENTO = " + Util.quotarStr(lancto.nguia) +
        " WHERE " +
        "ID_REGBANCO = " + id_regbanco;
      if (stmt.executeUpdate(sql) != 1) {
        throw new Exception("Falha ao atualizar movimento bancário. Nenhum registro afetado.");
      }
      // lancto.valor now holds the difference from the previous amount, so atualizarCaixa applies
      // only the change. For example, going from 300 to 500 applies +200. The caller's lancto is
      // left holding this difference.
      lancto.valor -= val_anterior;
      atualizarCaixa(transacao, lancto.data, lancto.tipo_evento, lancto.id_orgao, lancto.id_exercicio);
    } catch (Contabilizacao2013.MovimentoBancarioNaoEncontradoException e) {
      throw e;
    } catch (ContabilizacaoException e) {
      throw e;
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
}
