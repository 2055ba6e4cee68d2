package relatorio;

import componente.Acesso;
import componente.Util;

import javax.swing.JDialog;

/**
 * Extrato conciliado (compensado) das contas bancárias: os movimentos de CONTABIL_MOVIMENTO_BANCO
 * do período, conta a conta, com o saldo anterior e o saldo a cada movimento, no mesmo relatório
 * do extrato contábil (RptConciliacaoBanco, modelo conciliacao).
 *
 * O banco não guarda data de compensação dos movimentos: cada movimento conta como compensado na
 * sua data, e só as contas com movimento no período entram no extrato.
 *
 * As colunas do SQL seguem as do extrato contábil analítico, de modo que a ordem recebida pode
 * usar as posições delas (2 = conta, 1 = data, 7 = espécie, 8 = documento, 10 = valor).
 */
public class RptConciliacaoBancoCompensado {

  private final RptConciliacaoBanco rpt;

  /**
   * @param ord ORDER BY do extrato (pode ser vazio)
   * @param data1 data inicial como literal SQL, quando não é mensal
   * @param data2 data final como literal SQL, quando não é mensal
   * @param id_conta a conta, ou -1 para todas as contas que não são caixa
   * @param where_descricao condições a mais, cada uma começando com AND
   */
  public RptConciliacaoBancoCompensado(JDialog pai, Acesso acesso, boolean visualizar, String ord, String titulo, String subtitulo,
      boolean mensal, String data1, String data2, int mes, int id_conta, String orgao, int exercicio, String entidade,
      String rodape, String usuario, String where_descricao, boolean assinatura) {
    // data1 and data2 are inserted as they come, so they must already be quoted SQL literals. In
    // monthly mode only the month is filtered, and the year comes from ID_EXERCICIO.
    String where = "WHERE C.ID_ORGAO = " + Util.quotarStr(orgao) + " AND M.ID_EXERCICIO = " + exercicio + "\n";
    if (mensal) {
      where += " AND EXTRACT(MONTH FROM M.DATA) = " + mes + "\n";
    } else {
      where += " AND M.DATA BETWEEN " + data1 + " AND " + data2 + "\n";
    }
    // -1 selects every account whose CAIXA is not 'S'.
    if (id_conta != -1) {
      where += " AND C.ID_CONTA = " + id_conta + "\n";
    } else {
      where += " AND C.CAIXA <> 'S' \n";
    }
    where += where_descricao;
    // ord follows where_descricao with no separator, so each must bring its own leading space or
    // newline. The positions used in ord depend on this column order.
    String sql = "SELECT M.DATA, C.ID_CONTA, B.NOME||' '||C.NOME AS NOME, C.NUMERO||' '||coalesce(C.DIGITO_CONTA,0) AS NUMERO, R.ID_RECURSO, R.NOME, "
        + "M.ESPECIE, M.DOCUMENTO, M.HISTORICO, M.VALOR, M.ID_LANCTO, M.TIPO, E.ID_EMPENHO, (CASE WHEN M.TIPO IN ('REO', 'ROA')\n"
        + "THEN REC.ID_FICHA ELSE E.ID_FICHA END) AS ID_FICHA, F.NOME, E.ID_EXTRA, M.TRANSF_ANTERIOR FROM CONTABIL_CONTA C \n"
        + "INNER JOIN CONTABIL_MOVIMENTO_BANCO M ON C.ID_CONTA = M.ID_CONTA AND C.ID_ORGAO = M.ID_ORGAO \n"
        + "LEFT JOIN CONTABIL_PAGAMENTO P ON M.ID_LANCTO = P.ID_PAGTO \n"
        + "LEFT JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
        + "LEFT JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR AND F.ID_ORGAO = E.ID_ORGAO \n"
        + "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO \n"
        + "LEFT JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO \n"
        + "LEFT JOIN CONTABIL_LANCTO_RECEITA REC ON REC.ID_LANCTO = M.ID_LANCTO AND REC.ID_ORGAO = M.ID_ORGAO \n"
        + "AND REC.ID_EXERCICIO = M.ID_EXERCICIO AND REC.TIPO = M.TIPO \n"
        + where + ord;
    // The extract report does the filling and output, and this class only supplies its SQL.
    rpt = new RptConciliacaoBanco(pai, acesso, visualizar, sql, titulo, subtitulo, mensal, data1, data2, mes, true, id_conta,
        orgao, exercicio, entidade, rodape, usuario, false, assinatura, false);
  }

  /** Exibe o extrato na tela ou manda para a impressora. */
  public void exibirRelatorio() {
    rpt.exibirRelatorio();
  }
}
