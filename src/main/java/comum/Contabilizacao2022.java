package comum;

import componente.Acesso;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

public class Contabilizacao2022 {
  
  public static class ContabilizacaoException extends RuntimeException {
    public ContabilizacaoException(Exception e) {
      super(e);
    }
  }
  
  public static class RegistroNaoEncontradoException extends RuntimeException {
    public RegistroNaoEncontradoException(String msg) {
      super(msg);
    }
  }
  
  public static class MovimentoBancarioNaoEncontradoException extends RuntimeException {
    
  }

  public static class LanctoAbertura {
    public String data;
    public String especie;
    
    public int id_regplano;
    public int id_lancto;

    public int conta;
    public String tipo;

    public double valor;

    public int id_ficha;
    public String id_aplicacao;
    public String previsao_especie;
    
    public String id_receita;
  }

  @Deprecated
  private static void processarDiario
    (Acesso acesso, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data) {
    Connection trans = acesso.novaTransacao();
    try {
      processarDiario(trans, id_orgao, id_exercicio, lancto,
                      tipo, credor, devedor, valor, data);
    }
    finally {
      try {
        trans.commit();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
      try {
        trans.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  @Deprecated
  private static void processarDiario
    (Acesso acesso, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data, LanctoEscriturar corrente) {
    Connection trans = acesso.novaTransacao();
    try {
      processarDiario(trans, id_orgao, id_exercicio, lancto,
                      tipo, credor, devedor, valor, data, corrente);
    }
    finally {
      try {
        trans.commit();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
      try {
        trans.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  private static void processarDiario
    (Connection transacao, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data) {
    processarDiario(transacao, id_orgao, id_exercicio,
                    lancto, tipo, credor, devedor,
                    valor, data, null);
  }
  public static void processarDiario
    (Connection transacao, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data, LanctoEscriturar corrente) {
    processarDiario(transacao, id_orgao, id_exercicio, lancto, tipo, 
            credor, devedor, valor, data, corrente, -1);
  }

  private static Map<String, String> mapaDiario = null;
  
  private static void iniciarMapaDiario() {
    if (mapaDiario != null) return;
    
    mapaDiario = new HashMap<String, String>();

    mapaDiario.put("'REO'", "RECEITA ARRECADADA ");
    mapaDiario.put("'ROA'", "RECEITA ANULADA ");
    mapaDiario.put("'REE'", "RECEITA EXTRA ARRECADADA ");
    mapaDiario.put("'REA'", "RECEITA EXTRA ANULADA ");
    mapaDiario.put("'TRS'", "TRANSFERENCIA DE SALDO BANCARIO");
    mapaDiario.put("'LEO'", "EMPENHO LIQUIDADO ");
    mapaDiario.put("'LOA'", "LIQUIDA\u00c7\u00c3O ANULADA ");
    mapaDiario.put("'LRP'", "RESTO A PAGAR LIQUIDADO ");
    mapaDiario.put("'PGO'", "EMPENHO PAGO ");
    mapaDiario.put("'PGE'", "DESPESA EXTRA PAGA  - RETEN\u00c7\u00d5ES");
    mapaDiario.put("'PEE'", "DESPESA EXTRA PAGA ");
    mapaDiario.put("'PGR'", "RESTO A PAGAR PAGO ");
    mapaDiario.put("'PRA'", "PAGTO RESTO A PAGAR ANULADO ");
    mapaDiario.put("'POA'", "PAGTO ORCAMENTARIO ANULADO ");
    mapaDiario.put("'PEA'", "PAGTO EXTRA ANULADO ");
    mapaDiario.put("'VAR'", "VARIA\u00c7\u00c3O PATRIMONIAL LAN\u00c7ADO ");
    mapaDiario.put("'EMO'", "EMPENHO OR\u00c7AMENTARIO");
    mapaDiario.put("'SEO'", "SUB-EMPENHO OR\u00c7AMENTARIO");
    mapaDiario.put("'EOA'", "EMPENHO OR\u00c7AMENTARIO ANULADO ");
    mapaDiario.put("'EMR'", "EMPENHO DE RESTOS A PAGAR INSCRITO");
    mapaDiario.put("'SER'", "SUB-EMPENHO DE RESTOS A PAGAR INSCRITO");
    mapaDiario.put("'FOD'", "FIXA\u00c7\u00c3O OR\u00c7AMENTARIA DA DESPESA");
    mapaDiario.put("'CRE'", "ABERTURA DE CR\u00c9DITO");
    mapaDiario.put("'TRB'", "TRANSFERENCIA BANC\u00c1RIA");
    mapaDiario.put("'TRE'", "TRANSFERENCIA BANC\u00c1RIA - EDUCA\u00c7\u00c3O");
    mapaDiario.put("'TRR'", "TRANSFERENCIA BANC\u00c1RIA - RECURSO");
    mapaDiario.put("'RPE'", "RESTITUI\u00c7\u00d5ES - EDUCA\u00c7\u00c3O");
    mapaDiario.put("'RET'", "RETEN\u00c7\u00c3O ");
    mapaDiario.put("'RSP'", "TRANSF. DA RECEITA ORC. PARA O SISTEMA PATRIMONIAL");
    mapaDiario.put("'DSP'", "TRANSF. DA DESPESA ORC. PARA O SISTEMA PATRIMONIAL");
    mapaDiario.put("'M14'", "ENCERRAMENTO DO EXERC\u00cdCIO M\u00caS 14");
    mapaDiario.put("'PTC'", "PREVIS\u00c3O DE TRANSFER\u00caNCIA A TRANSFERIR");
    mapaDiario.put("'PCA'", "PREVIS\u00c3O ADICIONAL DE TRANSFER\u00caNCIA A TRANSFERIR");
    mapaDiario.put("'PTR'", "PREVIS\u00c3O DE TRANSFER\u00caNCIA A RECEBER");
    mapaDiario.put("'PTA'", "PREVIS\u00c3O ADICIONAL DE TRANSFER\u00caNCIA A RECEBER");
    mapaDiario.put("'PIR'", "PREVIS\u00c3O DE INICIAL DA RECEITA");
    mapaDiario.put("'PAR'", "PREVIS\u00c3O DE ADICIONAL DE RECEITA");
    mapaDiario.put("'PAD'", "PREVIS\u00c3O DE ADICIONAL DE DESPESA");
    mapaDiario.put("'LRA'", "LIQUIDA\u00c7\u00c3O ANULADA ");
    mapaDiario.put("'MBA'", "MOVIMENTO BANC\u00c1RIO LAN\u00c7ADO ");
    mapaDiario.put("'IDS'", "INCORPORA\u00c7\u00c3O/DESINCORPORA\u00c7\u00c3O DE SALDOS FINANCEIROS");
    mapaDiario.put("'ADU'", "ADIANTAMENTO - VALOR UTILIZADO");
    mapaDiario.put("'ADD'", "ADIANTAMENTO - VALOR DEVOLVIDO");
    mapaDiario.put("'QCO'", "QUITA\u00c7\u00c3O DE CONV\u00caNIOS");
    mapaDiario.put("'M13'", "ENCERRAMENTO MES 13");
    mapaDiario.put("'E14'", "ENCERRAMENTO CONTAS DE AJUSTE");
    mapaDiario.put("'COT'", "CONTRATOS INSCRI\u00c7\u00c3O POR VARIA\u00c7\u00c3O");
    mapaDiario.put("'DRC'", "DEVOLU\u00c7\u00c3O DE DUOD\u00c9CIMO - C\u00c2MARA");
    mapaDiario.put("'DRP'", "DEVOLU\u00c7\u00c3O DE DUOD\u00c9CIMO - PREFEITURA");
    mapaDiario.put("'FRP'", "FECHAMENTO DE RESTOS INSCRITOS");
    mapaDiario.put("'ABE'", "ABERTURA DE EXERC\u00cdCIO");
    mapaDiario.put("'CRT'", "RETEN\u00c7\u00c3O");
    mapaDiario.put("'DIS'", "ABERTURA DISPONBILIDADE");
    mapaDiario.put("'ATR'", "ABERTURA E TRANSF\u00caNCIA DE RESTOS A PAGAR");
    mapaDiario.put("'RDO'", "RESERVA DE DOTA\u00c7\u00c3O OR\u00c7AMENTARIA");
    mapaDiario.put("'RDA'", "CANCELAMENTO RESERVA DE DOTA\u00c7\u00c3O");
    mapaDiario.put("'TDE'", "TRANSFER\u00caNCIA DISPONIBILIDADE EXTRA PARA OR\u00c7AMENT\u00c1RIA");
    mapaDiario.put("'ACC'", "ASSINATURA DE CONV\u00caNIO AUX\u00cdLIO, SUBVEN\u00c7\u00c3O E CONTRIBUI\u00c7\u00c3O CONCESS\u00c3O");
    mapaDiario.put("'ASC'", "ASSINATURA DE CONV\u00caNIO AUX\u00cdLIO, SUBVEN\u00c7\u00c3O E CONTRIBUI\u00c7\u00c3O RECEBIDO");
    mapaDiario.put("'OCC'", "ASSINATURA DE CONV\u00caNIO OUTROS CONV\u00caNIOS CONCEDIDOS");
    mapaDiario.put("'OCR'", "ASSINATURA DE CONV\u00caNIO OUTROS CONV\u00caNIOS RECEBIDO");
    mapaDiario.put("'PRS'", "PREVIS\u00c3O RESTITUI\u00c7\u00c3O DE RECEITA");
    mapaDiario.put("'EDB'", "DOMIC. BANC\u00c1RIO");
    mapaDiario.put("'REL'", "RETEN\u00c7\u00c3O OR\u00c7AMENT\u00c1RIA");
  }

  public static void processarDiario
    (Connection transacao, String id_orgao, int id_exercicio,
     int lancto, String tipo, int credor, int devedor,
     double valor, String data, LanctoEscriturar corrente, int mes) {

    id_orgao = Util.quotarStr(id_orgao);
    tipo = Util.quotarStr(tipo);
    String data_ = Util.parseSqlDate(data);
    String credor_str = credor == -1 ? " NULL" : ("" + credor);
    String devedor_str = devedor == -1 ? "NULL" : ("" + devedor);
    ResultSet qry = null;

    int mes_ = mes == -1 ? Util.getMes(data) : mes;

    String id_conta;
    String id_regempenho;
    String id_ficha;
    String id_fornecedor;
    Integer id_fornecedor2;
    String id_recurso;
    String id_aplicacao;
    String id_receita;
    String id_despesa;
    String id_exercicio_ficha;
    String previsao_especie;
    String id_orgao_conta;
    String id_orgao_conta_dest;
    String id_conta_dest;
    String id_convenio;
    String id_credito;

    String dt_previsao;
    String dt_previsao2;
    
    String id_contrato;
    String id_ato;

    if (corrente != null) {
      id_conta = Util.parseSqlInt(corrente.id_conta);

      id_regempenho = Util.parseSqlInt(corrente.id_regempenho);

      id_ficha = Util.parseSqlInt(corrente.id_ficha);

      id_fornecedor = Util.parseSqlInt(corrente.id_fornecedor);
      
      id_fornecedor2 = corrente.id_fornecedor2;

      id_recurso = corrente.id_recurso;
      id_aplicacao = corrente.id_aplicacao;

      if (id_recurso == null && id_aplicacao != null)
        id_recurso = id_aplicacao.substring(0, 2) + "000000";

      id_receita = corrente.id_receita;

      id_despesa = corrente.id_despesa;

      id_exercicio_ficha = Util.parseSqlInt(corrente.id_exercicio_ficha);

      previsao_especie = corrente.previsao_especie;

      if (corrente.id_orgao_conta != null)
        id_orgao_conta = Util.parseSqlStr(corrente.id_orgao_conta);
      else
        id_orgao_conta = Util.parseSqlStr(corrente.id_destino);
      
      id_orgao_conta_dest = Util.parseSqlStr(corrente.id_destino);
      
      id_conta_dest = corrente.id_destino == null ? "NULL" :
        Util.parseSqlInt(corrente.id_conta_destino);

      id_convenio = corrente.id_convenio == null ? "NULL" :
        Util.parseSqlStr(corrente.id_convenio);

      id_credito = Util.parseSqlInt(corrente.id_credito_id);
      
      dt_previsao = Util.parseSqlDate(corrente.dt_previsao);
      
      dt_previsao2 = Util.parseSqlDate(corrente.dt_previsao2);
      
      id_contrato = Util.parseSqlStr(corrente.id_contrato);
      
      id_ato = Util.parseSqlStr(corrente.id_ato);
    }
    else {
      id_conta = null;
      id_regempenho = null;
      id_ficha = null;
      id_fornecedor = null;
      id_fornecedor2 = null;
      id_recurso = null;
      id_aplicacao = null;
      id_receita = null;
      id_despesa = null;
      id_exercicio_ficha = null;
      previsao_especie = null;
      id_orgao_conta = null;
      id_conta_dest = null;
      id_orgao_conta_dest = null;
      id_convenio = null;
      id_credito = null;
      dt_previsao = null;
      dt_previsao2 = null;
      id_contrato = null;
      id_ato = null;
    }

    double val;
    if (valor < 0) val = valor;
    else val = Util.truncarValor(valor + 0.005, 2);

    // anulações são sempre lançadas com valor positivo
    if (tipo.charAt(3) == 'A')
      val = val < 0 ? val * -1 : val;

    int chave = Acesso.generator(transacao, "GEN_DIARIO");

    iniciarMapaDiario();

    String historico = mapaDiario.get(tipo.replace("'", ""));

    if (tipo.equals("'ABE'")) {
      if (corrente.id_regplano > 0)
        historico = "TRANSF. " + Funcao.getNomeConta(transacao, corrente.id_regplano);
      else
        historico = mapaDiario.get(tipo);
    }
    else if (tipo.equals("'EDB'")) {
      historico = mapaDiario.get(tipo) + " BANCO: " +
        corrente.id_conta + " REC: " + corrente.id_recurso +
        " APLIC: " + corrente.id_aplicacao;
    }
    else if (tipo.equals("'QCO'")) {
      historico = corrente.historico;
    }
    else if (corrente != null && corrente.historico != null &&
             !corrente.historico.trim().isEmpty()) {
      historico = corrente.historico;
    }
    else {
      historico = mapaDiario.get(tipo);

      if (historico == null || historico.length() == 0)
        if (corrente != null)
          historico = corrente.historico;
        else
          historico = "ENCERRAMENTO";
    }
    
    if (historico != null && historico.equals("ABERTURA DE CR\u00c9DITO")) {
      if (corrente.id_ocorrencia == 1 && 
              (corrente.id_credito == 1 || corrente.id_credito == 2)) {
        historico = "ABERTURA DE CR\u00c9DITO ADICIONAL FICHA " + corrente.id_ficha;
      }
      
      if (corrente.id_ocorrencia == 7 && 
              (corrente.id_credito == 1 || corrente.id_credito == 2)) {
        historico = "REMANEJAMENTO FICHA " + corrente.id_ficha;
      }
      
      if (corrente.id_ocorrencia == 7 && 
              (corrente.id_credito == 4 || corrente.id_credito == 5)) {
        historico = "REMANEJAMENTO REDU\u00c7\u00c3O FICHA " + corrente.id_ficha;
      }
      
      if (corrente.id_ocorrencia == 1 && 
              (corrente.id_credito == 4 || corrente.id_credito == 5)) {
        historico = "ABERTURA DE CR\u00c9DITO REDU\u00c7\u00c3O FICHA " + corrente.id_ficha;
      }
    }

    historico = Util.quotarStr(historico);

    String sql =
      "INSERT INTO CONTABIL_DIARIO " +
      "(ID_ORGAO, ID_EXERCICIO, ID_CREDORA, ID_DEVEDORA, VALOR, " +
      "DATA, TIPO, " +
      "ID_LANCTO, ID_DIARIO, HISTORICO, ID_CONTA, ID_REGEMPENHO, " +
      "ID_FICHA, ID_FORNECEDOR, ID_RECURSO, ID_APLICACAO, " +
      "ID_RECEITA, ID_DESPESA, ID_EXERCICIO_FICHA, MES, " +
      "PREVISAO_ESPECIE, ID_ORGAO_CONTA, " +
      "ID_CONTA_DEST, ID_ORGAO_CONTA_DEST, ID_CONVENIO, ID_CREDITO, " +
      "DT_PREVISAO, ID_CONTRATO, ID_FORNECEDOR2, DT_PREVISAO2, ID_DECRETO) VALUES (" +
      id_orgao + ", " + id_exercicio + ", " + credor_str + ", " + devedor_str + ", " +
      val + ", " + data_ + ", " +
      tipo + ", " + lancto + ", " +
      chave + ", " + historico + ", " +
      id_conta + ", " + id_regempenho + ", " + id_ficha + ", " +
      id_fornecedor + ", " + Util.parseSqlStr(id_recurso) + ", " + Util.parseSqlStr(id_aplicacao) + ", " +
      Util.parseSqlStr(id_receita) + ", " + Util.parseSqlStr(id_despesa) + ", " +
      id_exercicio_ficha + ", " + mes_ + ","+ Util.parseSqlStr(previsao_especie) + "," +
      id_orgao_conta +", " + id_conta_dest +
      ", " + id_orgao_conta_dest + ", " + id_convenio + ", " + id_credito +
      ", " + dt_previsao + ", " + id_contrato + ", " + id_fornecedor2 +
      ", " + dt_previsao2 + ", " + id_ato + ")";

    try {
      Statement stmt = transacao.createStatement();
      stmt.executeUpdate(sql);
      stmt.close();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  @Deprecated
  private static void processarRazao(Acesso acesso, String id_orgao, int mes,
                                   int id_exercicio, int id_regplano,
                                   boolean credito, double valor) {
    Connection trans = acesso.novaTransacao();
    try {
      processarRazao(trans, id_orgao, mes, id_exercicio, id_regplano, credito, valor);
    }
    finally {
      try {
        trans.commit();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
      try {
        trans.close();
      }
      catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
  }

  public static void processarRazao(Connection transacao, String id_orgao, int mes,
                              int id_exercicio, int id_regplano,
                              boolean credito, double valor) {

    if (id_regplano == -1) return;

    id_orgao = Util.quotarStr(id_orgao);

    String col   = null;
    String col2  = null;

    // col recebe o valor; col2 só é zerada quando a linha do razão é criada
    if (credito) {
      col   = "VL_CREDITO";
      col2  = "VL_DEBITO";
    }
    else {
      col2  = "VL_CREDITO";
      col   = "VL_DEBITO";
    }

    double val ;
    if (valor < 0) val = Util.truncarValor(valor, 2);
    else val = Util.truncarValor(valor + 0.005, 2);

    String sql =
      "UPDATE CONTABIL_RAZAO SET " + col + " = " + val + " + " + col +
      " WHERE ID_ORGAO = " + id_orgao + " AND ID_EXERCICIO = " + id_exercicio +
      " AND MES = " + mes + " AND ID_REGPLANO = " + id_regplano;

    try {
      Statement stmt = transacao.createStatement();
      if (stmt.executeUpdate(sql) == 0) {
        sql =
          "INSERT INTO CONTABIL_RAZAO " +
          "(ID_ORGAO, ID_EXERCICIO, MES, ID_REGPLANO, " + col +
          ", " + col2 + ") VALUES (" +
          id_orgao + ", " + id_exercicio + ", " + mes + ", " + id_regplano +
          ", " + val + ", 0)";
        stmt.executeUpdate(sql);
      }
      stmt.close();
    }
    catch (Exception ex) {
      System.out.println(id_regplano);
      throw new RuntimeException(ex);
    }
  }
}
