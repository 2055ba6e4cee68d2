/*
 * Builds a bank reconciliation report from a caller-supplied SQL query and shows it, prints it or
 * exports it as CSV. The full constructor stores the filters and opens a progress dialog.
 * exibirRelatorio then calls getRelatorio, which turns each query row into a Tabela row. For each
 * account it fetches an opening balance through getSaldoAnterior and keeps a running balance,
 * using getReceita and getTransferencia for descriptive histories. The rows then fill one of two
 * Jasper templates, along with organ header and optional signature parameters. getRelatorio also
 * writes the shared saldoAnterior total, which gerarCsv reads, so CSV export must go through
 * exibirRelatorio after setGerarCsv and setCaminhoCsv.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Montar relatório de movimento e saldo para bancos
 */
public class RptConciliacaoBanco {

  private Acesso acesso; /** acesso a classe de dados  */
  private DlgProgresso progress; /** Progresso de execução  */
  private String cmd = ""; /** sql do relatorio  */
  private String subtitulo = ""; /** subtitulo  */
  private String titulo = ""; /** Titulo do relatorio  */
  private Boolean ver_tela = true; /** ver tela ou imprime direto?  */  
  private boolean mensal; /** é o mensal?  */
  private String data1 = ""; /** data inicial  */
  private String data2 = ""; /** data final  */
  private int mes = 1; /** Mes  */
  /**
   * When true, getRelatorio leaves out loop rows whose history is the no-movement text; the
   * placeholder row for an empty result is still added.
   */
  private boolean nao_imprimir = true;
  /**
   * The value -1 removes the account filter from the fallback query used when the main query
   * returns no rows.
   */
  private int id_conta_inicial;
  private String orgao;
  private int exercicio;
  private String usuario;
  private String rodape;
  private String entidade;
  /**
   * When true, the history is taken straight from the query's history column and no receipt or
   * transfer lookups run.
   */
  private boolean historico_padrao;
  private boolean assinatura;
  /**
   * Chooses the Jasper template: true keeps the supplier template, false switches to the plain
   * one.
   */
  private boolean todosFornecedores;
  private String caminhoCsv;
  private boolean gerarCsv = false;
  /**
   * Sum of the opening balances of the distinct accounts seen by the last getRelatorio call; it is
   * reset there and used for the CSV opening and closing lines.
   */
  private double saldoAnterior = 0d;
    
  /** Creates a new instance of RptConciliacaoBanco */
  public RptConciliacaoBanco(JDialog pai, Acesso a, boolean visualizar, String sql, String titulo, String subtitulo, boolean mensal, String data1, String data2, int mes, boolean nao_imprimir, int id_conta,String orgao, int exercicio, String entidade, String rodape, String usuario, boolean historico_padrao, boolean assinatura, boolean todosFornecedores) {
    acesso = a;
    ver_tela = visualizar;
    cmd = sql;
    this.subtitulo = subtitulo;
    this.titulo = titulo;
    this.mensal = mensal;
    this.data1 = data1;
    this.data2 = data2;
    this.mes = mes;
    this.nao_imprimir = nao_imprimir;
    id_conta_inicial = id_conta;
    this.orgao = orgao;
    this.exercicio = exercicio;
    this.entidade = entidade;
    this.rodape = rodape;
    this.usuario = usuario;
    this.historico_padrao = historico_padrao;
    this.assinatura = assinatura;
    this.todosFornecedores = todosFornecedores;

    // The dialog is shown and painted at once so it is visible during the long queries; its
    // maximum is set later in getRelatorio, once the row count is known.
    progress = new DlgProgresso(pai,0,0);
    progress.getLabel().setText("Preparando relatório...");
    progress.setMinProgress(0);
    progress.setVisible(true);
    progress.update(progress.getGraphics());

  }
  /**
   * Leaves acesso and progress null, while exibirRelatorio and getRelatorio both use them, so
   * those methods need an object built with the full constructor.
   */
  public RptConciliacaoBanco(){}


  /**
   * Exibe o relatório na tela ou na impressora
   */
  public void exibirRelatorio() {
    String cidade = null;
    String secretaria = null;
    String setor = null;
    String estado = null;
    String nome_orgao = null;

    // Rows are built first, so the progress bar advances before the header queries. The same list
    // feeds both the Jasper data source and the CSV export.
    List lista = getRelatorio();
    JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
    String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(orgao);
    ResultSet qry = acesso.getQuery(sql);
    byte[] brasao_bytes = null;
    try {
      // Only the first organ row is read. On any failure the message is printed, and the name,
      // city and state stay null in the parameters. secretaria and setor are never assigned in
      // this method, so those parameters are always null.
      qry.next();
      nome_orgao = qry.getString(1);
      cidade = qry.getString(3);
      estado = qry.getString(4);
      brasao_bytes = qry.getBytes(2);
    } 
    catch (Exception e) {
      System.out.println("Falha ao obter orgao. " + e);
    }

    ImageIcon brasao = new ImageIcon();
    if (brasao_bytes != null)
      brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));

    // Produces text such as "user - dd/mm/yyyy" from the stored user name and today's date.
    String usuario_data = this.usuario + " - ";
    usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());

    Map parametros = new HashMap();
    parametros.put("orgao", nome_orgao);
    parametros.put("logo",  brasao.getImage());
    parametros.put("empresa", rodape);
    parametros.put("usuario_data", usuario_data);
    parametros.put("secretaria", secretaria);
    parametros.put("setor", setor);
    parametros.put("estado", estado);
    parametros.put("exercicio", String.valueOf(exercicio));
    parametros.put("subtitulo", subtitulo);
    parametros.put("titulo", titulo);
    JasperPrint impressao = null;
    // Signature names and roles come from the single EXERCICIO row of the report year; only the
    // first row returned is read.
    if (assinatura){
      sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, " +
            "ASSINATURA3, CARGO_ASSINA3 FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
      EddyDataSource.Query qry_as = acesso.newQuery(sql);
      qry_as.next();

      String assinal = qry_as.getString("ASSINATURA1");
      String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
      String assina2 = qry_as.getString("ASSINATURA2");
      String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
      String assina3 = qry_as.getString("ASSINATURA3");
      String cargo_assina3 = qry_as.getString("CARGO_ASSINA3"); 

      parametros.put("assinatura1", assinal);
      parametros.put("cargo_assina1", cargo_assinal);
      parametros.put("assinatura2", assina2);
      parametros.put("cargo_assina2", cargo_assina2);
      parametros.put("assinatura3", assina3);
      parametros.put("cargo_assina3", cargo_assina3);
    }

		try {
      // The dialog is hidden before filling and is disposed only after output, so it stays out of
      // the way of the viewer window.
      progress.setVisible(false);

      InputStream input = getClass().getResourceAsStream("/rpt/conciliacaoFornecedor.jasper");
      if (!todosFornecedores){
        input = getClass().getResourceAsStream("/rpt/conciliacao.jasper");
      }
      impressao = JasperFillManager.fillReport(input, parametros, ds);

      // CSV export takes priority over viewing and printing, although the Jasper print has already
      // been filled by this point.
      if (gerarCsv){
        gerarCsv(lista);
      }
      else
      if (ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
        viewer.setVisible(true);
			} else
				JasperPrintManager.printReport(impressao, false);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
			System.out.println("Falha ao gerar relatorio. " + e);
		}
    // Reached both after success and after a failure caught in the block above.
    progress.dispose();
  }

  /**
   * Retorna o relatório
   */
  public List getRelatorio() {
    List lista = new ArrayList();
    // The query's result columns are read by index: 0 date, 1 account id, 2 account name, 3
    // account number, 4 and 5 resource id and name, 6 species (D or other), 7 document, 8 history,
    // 9 value, 10 launch id, 11 type code, 12 extra text, 13 and 15 ficha ids, 14 supplier, 16 a
    // flag.
    Vector qry = acesso.getVector(cmd);
    // Progress indices run from 0 to size minus 1, matching the loop counter below.
    progress.setMaxProgress(qry.size() - 1);
    double vl_saldo = 0d;
    double vl_anterior = 0d;
    String conta_anterior = "";
    saldoAnterior = 0d;
    // Tracks the account ids whose opening balance is already in saldoAnterior. This way, an
    // account whose rows are split into several groups is still counted once.
    Set<Integer> contasSomadas = new HashSet<Integer>();
    // With no movements, a single placeholder row is built for the first account the fallback
    // query returns. It uses the requested account when id_conta_inicial is not -1, and the query
    // must return at least one account. Its running balance is left at zero and only the opening
    // balance is filled.
    if (qry.size()==0){
      String sql = "SELECT C.ID_CONTA, C.NUMERO, B.NOME||' '||C.NOME, B.NOME AS NOME_BANCO, " +
                   "R.ID_RECURSO, R.NOME AS NOME_RECURSO FROM CONTABIL_CONTA C " +
                   "INNER JOIN CONTABIL_BANCO B ON B.ID_BANCO = C.ID_BANCO " +
                   "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = C.ID_RECURSO WHERE " + (id_conta_inicial!=-1?"ID_CONTA = " + id_conta_inicial + " AND ":"") + 
                   "ID_ORGAO = " + Util.quotarStr(orgao);

      Vector qry1 = acesso.getVector(sql);
      Object[] itm = (Object[])qry1.get(0);
      Tabela tab = new Tabela();
      tab.setData("");
      tab.setRecurso("");
      tab.setConta(Util.extrairStr(itm[0]) + " " + Util.extrairStr(itm[2]));
      tab.setNumero(Util.extrairStr(itm[1]));
      tab.setRecurso(Util.extrairStr(itm[4]) + " " + Util.extrairStr(itm[5]));
      tab.setHistorico("SEM MOVIMENTOS NO PERÍODO");
      tab.setAnterior(vl_anterior);
      tab.setFornecedor("");
      tab.setDocumento("");

      vl_anterior = getSaldoAnterior(Util.extrairInteiro(itm[0]));
      vl_saldo = vl_anterior;

      tab.setAnterior(vl_anterior);
      lista.add(tab);
      saldoAnterior = tab.getAnterior();

    }
    for (int i = 0; i < qry.size(); i++) {
      progress.setProgress(i);
      Object[] itm = (Object[]) qry.get(i);
      Tabela tab = new Tabela();

      System.out.println(conta_anterior);
      System.out.println(Util.extrairStr(itm[3]));
      // A group change is detected by the account number in column 3, not by the id. On each
      // change the opening balance is fetched again and the running balance restarts from it.
      if (!conta_anterior.equals(Util.extrairStr(itm[3]))){
        vl_anterior = getSaldoAnterior(Util.extrairInteiro(itm[1]));
        vl_saldo = vl_anterior;
        if (contasSomadas.add(Util.extrairInteiro(itm[1]))){
          saldoAnterior += vl_anterior;
        }
      }
      conta_anterior = Util.extrairStr(itm[3]);
      tab.setAnterior(vl_anterior);
      if(itm[0] == null){
        tab.setData(" ");
      }else{
        tab.setData(Util.parseSqlToBrDate(itm[0]));
      }
      tab.setConta(Util.extrairStr(itm[1]) + " " + Util.extrairStr(itm[2]));
      tab.setNumero(Util.extrairStr(itm[3]));
      tab.setRecurso(Util.extrairStr(itm[4]) + " " + Util.extrairStr(itm[5]));
      tab.setDocumento(Util.extrairStr(itm[7]));
      tab.setNumero(Util.extrairStr(itm[3]));
      tab.setFornecedor(Util.extrairStr(itm[14]));
      // Flag S on a deposit replaces the running balance with the value and shows a zero deposit.
      // Otherwise a deposit adds and any other species subtracts. Example: with an opening balance
      // of 100, a deposit of 50 gives 150 and a withdrawal of 30 gives 120; a flagged deposit of
      // 500 then sets the balance to 500.
      if (Util.extrairStr(itm[6]).equals("D")) {
        if (Util.extrairStr(itm[16]).equals("S")){
          tab.setDeposito(Util.extrairDouble(0));
          vl_saldo = Util.extrairDouble(itm[9]);
        }
        else{
          tab.setDeposito(Util.extrairDouble(itm[9]));
          vl_saldo = vl_saldo + Util.extrairDouble(itm[9]);
        }
      } else {
        tab.setRetirada(Util.extrairDouble(itm[9]));
        vl_saldo = vl_saldo - Util.extrairDouble(itm[9]);
      }
      String historico = "";
      if (!historico_padrao){
        // Deposits with one of the four receipt type codes take the revenue name from getReceita,
        // followed by the row's own history.
        if (Util.extrairStr(itm[6]).equals("D") && (Util.extrairStr(itm[11]).equals("REO") || Util.extrairStr(itm[11]).equals("ROA") ||
           Util.extrairStr(itm[11]).equals("REE") || Util.extrairStr(itm[11]).equals("REA"))){
          historico = getReceita(Util.extrairInteiro(itm[10]), Util.extrairStr(itm[11])) + "  " + Util.extrairStr(itm[8]);          
        }
        else
        if (Util.extrairStr(itm[11]).equals("TRB")){
          // Transfers replace the history entirely with the other account's label from
          // getTransferencia.
          historico = getTransferencia(Util.extrairInteiro(itm[10]), Util.extrairStr(itm[6]));
        }
        else
        if (Util.extrairStr(itm[11]).equals("PGE") || Util.extrairStr(itm[11]).equals("PGO")){
          historico = Util.extrairStr(itm[12] + " " + itm[8]);
        }
        else
          historico = Util.extrairStr(itm[8]);
      }
      else
        historico = Util.extrairStr(itm[8]);
      
      System.out.println(Util.extrairStr(itm[0]));
      // A null date marks a row without a movement, so it gets the no-movement text that
      // nao_imprimir filters out. Dated rows with an empty history get a generic text based on the
      // species.
      if (itm[0] != null){
        if (historico.length() == 0){
          if (Util.extrairStr(itm[6]).equals("D")){
            historico = "DEPOSITO EFETUADO NESTA DATA";
          }
          else{
            historico = "RETIRADA EFETUADA NESTA DATA";
          }
        }
      }else {
        historico = "SEM MOVIMENTOS NO PERÍODO";
      }
      tab.setHistorico(historico);
      tab.setSaldo(vl_saldo);
      // Column 13 is preferred, and column 15 is used when column 13 gives 0.
      int idFicha = Util.extrairInteiro(itm[13]);
      if (idFicha == 0){
        idFicha = Util.extrairInteiro(itm[15]);
      }
      tab.setIdFicha(idFicha);
      if (nao_imprimir){
        if (!historico.equals("SEM MOVIMENTOS NO PERÍODO"))
          lista.add(tab);
      }
      else
      lista.add(tab);
    }
    return lista;
  }

  /**
   * Looks up the revenue name linked to a receipt launch of the given type in the report year and
   * organ. Returns an empty string when nothing matches, and only the first match is used.
   */
  private String getReceita(int id, String tipo){
    String condicao = "";
    String receita = "";

    condicao = "\nand l.ID_EXERCICIO = " + exercicio + " and l.ID_ORGAO = " + Util.quotarStr(orgao);
    String sql = "select r.NOME \n" +
                  "from CONTABIL_LANCTO_RECEITA l\n" +
                  "inner join CONTABIL_FICHA_RECEITA fh on fh.ID_FICHA = l.ID_FICHA and fh.ID_ORGAO = l.ID_ORGAO and fh.ID_EXERCICIO = l.ID_EXERCICIO\n" +
                  "inner join CONTABIL_RECEITA r on r.ID_REGRECEITA = fh.ID_REGRECEITA\n" +
                  "where l.TIPO = " + Util.quotarStr(tipo) + "\n" +
                  "and l.ID_LANCTO = " + id + condicao;
    Vector qry = acesso.getVector(sql);
    if (qry.size() > 0){
      Object[] lin = (Object[])qry.get(0);
      receita = Util.extrairStr(lin[0]);
    }
    return receita;
  }

  /**
   * Returns a label for a transfer. For a deposit (species D) it names the origin account the
   * money came from; for any other species it names the destination account. The label is empty
   * when the transfer is not found in the report year and organ.
   */
  private String getTransferencia(int id, String tipo){
    String condicao = "";
    String historico = "";
    
    condicao = "\nand t.ID_EXERCICIO = " + exercicio + " and t.ID_ORGAO = " + Util.quotarStr(orgao);
    String sql = "select co.NUMERO||'-'||co.AGENCIA||' '||co.NOME as NOME_ORIGEM," +
                 "cd.NUMERO||'-'||cd.AGENCIA||' '||cd.NOME as NOME_DESTINO\n" +
                 "from CONTABIL_TRANSF_BANCARIA t\n" +
                 "inner join CONTABIL_CONTA co on co.ID_CONTA = t.ID_CONTA_ORIGEM AND co.ID_ORGAO = t.ID_ORIGEM\n" +
                 "inner join CONTABIL_CONTA cd on cd.ID_CONTA = t.ID_CONTA_DESTINO AND cd.ID_ORGAO = t.ID_DESTINO\n" +
                 "where t.ID_TRANSFERE = " + id + condicao;
    Vector qry = acesso.getVector(sql);
    if (qry.size() > 0){
      Object[] lin = (Object[])qry.get(0);
      if (tipo.equals("D"))
        historico = "Retirada Conta: " + Util.extrairStr(lin[0]);
      else
        historico = "Depósito Conta: " + Util.extrairStr(lin[1]);
    }
    return historico;
  }

  /**
   * Opening balance of an account: deposits minus withdrawals before the period, plus every
   * movement flagged as carried over from the previous year.
   */
  private double getSaldoAnterior(int id){
    String condicao = "";
    // The monthly mode counts the months of the report year before mes. Otherwise data1 is
    // inserted as it stands, so it must already be a valid SQL date literal.
    if (mensal){
      condicao = "AND ID_EXERCICIO = " + exercicio + " AND EXTRACT(MONTH FROM DATA) < " + mes;
    }
    else{
      condicao = "AND ID_EXERCICIO = " + exercicio + " AND DATA < " + data1;
    }
    condicao = condicao + " AND ID_ORGAO = " + Util.quotarStr(orgao);

    //Obtem valor de depositos menos retiradas
    String sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " +
                 "WHERE TRANSF_ANTERIOR = 'N' AND " +
                 "ESPECIE = 'D' AND ID_CONTA = " + id + " " + condicao;
    Vector qry = acesso.getVector(sql);
    Object[] lin = (Object[])qry.get(0);
    double vl_deposito = Util.extrairDouble(lin[0]);

    sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO " +
                 "WHERE TRANSF_ANTERIOR = 'N' AND " +
                 "ESPECIE = 'R' AND ID_CONTA = " + id + " " + condicao;
    qry = acesso.getVector(sql);
    lin = (Object[])qry.get(0);
    double vl_retirada = Util.extrairDouble(lin[0]);

    // Example: deposits of 1000 and withdrawals of 400 before the period give 600 here.
    double vl_anterior = vl_deposito - vl_retirada;

    //Saldo das transferencias
    sql = "SELECT SUM(VALOR) FROM CONTABIL_MOVIMENTO_BANCO WHERE TRANSF_ANTERIOR = 'S' AND ID_CONTA = " + id
    + " AND ID_EXERCICIO = " + exercicio + " AND ID_ORGAO = " + Util.quotarStr(orgao);
    qry = acesso.getVector(sql);
    lin = (Object[])qry.get(0);
    double vl_ano_anterior = Util.extrairDouble(lin[0]);
    
    return vl_anterior + vl_ano_anterior;
  }

  /**
   * Classe que representará uma linha na tabela do relatório
   */
  public class Tabela {

    private String data;
    private String conta;
    private String fornecedor;
    private String recurso;
    private String numero;
    private String documento;
    private String historico;
    private double anterior;
    private double deposito;
    private double retirada;
    private double saldo;
    /**
     * Ficha id shown in the CSV FICHA column, chosen in getRelatorio from one of two query
     * columns.
     */
    private int idFicha;

    /**
     * Retorna a data
     */
    public String getData() {
      return data;
    }

    /**
     * Define a data
     */
    public void setData(String data) {
      this.data = data;
    }

    /**
     * Retorna a conta
     */
    public String getConta() {
      return conta;
    }

    /**
     * Define a conta
     */
    public void setConta(String conta) {
      this.conta = conta;
    }

    /**
     * Retorna o recurso
     */
    public String getRecurso() {
      return recurso;
    }

    /**
     * Define o recurso
     */
    public void setRecurso(String recurso) {
      this.recurso = recurso;
    }

    /**
     * Retorna o número
     */
    public String getNumero() {
      return numero;
    }

    /**
     * Define o numero
     */
    public void setNumero(String numero) {
      this.numero = numero;
    }

    /**
     * Retorna o documento
     */
    public String getDocumento() {
      return documento;
    }

    /**
     * Define o documento
     */
    public void setDocumento(String documento) {
      this.documento = documento;
    }

    /**
     * Retorna o histórico
     */
    public String getHistorico() {
      return historico;
    }

    /**
     * Define o histórico
     */
    public void setHistorico(String historico) {
      this.historico = historico;
    }

    /**
     * Retorna o valor anterior
     */
    public double getAnterior() {
      return anterior;
    }

    /**
     * Define o valor anterior
     */
    public void setAnterior(double anterior) {
      this.anterior = anterior;
    }

    /**
     * Retorna o deposito
     */
    public double getDeposito() {
      return deposito;
    }

    /**
     * Define o deposito
     */
    public void setDeposito(double deposito) {
      this.deposito = deposito;
    }

    /**
     * Retorna a retirada
     */
    public double getRetirada() {
      return retirada;
    }

    /**
     * Define a retirada
     */
    public void setRetirada(double retirada) {
      this.retirada = retirada;
    }

    /**
     * Retorna o saldo
     */
    public double getSaldo() {
      return saldo;
    }

    /**
     * Define o saldo
     */
    public void setSaldo(double saldo) {
      this.saldo = saldo;
    }

    public int getIdFicha() {
      return idFicha;
    }

    public void setIdFicha(int idFicha) {
      this.idFicha = idFicha;
    }

    public String getFornecedor() {
      return fornecedor;
    }

    public void setFornecedor(String fornecedor) {
      this.fornecedor = fornecedor;
    }

  }

  /**
   * Must be set before exibirRelatorio, which decides between CSV and Jasper output.
   */
  public void setGerarCsv(boolean gerarCsv) {
    this.gerarCsv = gerarCsv;
  }

  /**
   * Folder for the export file; the file name is added after the platform separator.
   */
  public void setCaminhoCsv(String caminhoCsv) {
    this.caminhoCsv = caminhoCsv;
  }

  /**
   * Writes a semicolon-separated file in this order: the title line, an opening balance line with
   * the value in the eighth column, a header, one line per row, and a total line. The file name
   * carries a yyyyMMddHHmmss timestamp, so repeated exports do not overwrite each other. Write
   * failures show an error message instead of propagating.
   */
  public void gerarCsv(List<Tabela> lista){
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
      String data = sdf.format(new Date());

      double totalDeposito = 0;
      double totalRetirada = 0;
      double totalSaldo = 0;

      String caminho = caminhoCsv + java.io.File.separator + "CONCILIACAO_DE_BANCO" + "_" + data + ".csv";
      FileWriter writer = new FileWriter(caminho);
      writer.append(titulo);
      writer.append('\n');
      writer.append("SALDO ANTERIOR");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      // The opening balance is truncated to two places, without the rounding offset used for the
      // row values.
      writer.append(Util.parseSqlToBrFloat(Util.truncarValor(saldoAnterior, 2)));
      writer.append(';');
      writer.append('\n');

      writer.append("DATA");
      writer.append(';');
      writer.append("FICHA");
      writer.append(';');
      writer.append("CONTA/BANCO");
      writer.append(';');
      writer.append("HISTÓRICO");
      writer.append(';');
      writer.append("DOCUMENTO");
      writer.append(';');
      writer.append("DEPÓSITO");
      writer.append(';');
      writer.append("RETIRADA");
      writer.append(';');
      writer.append("SALDO");
      writer.append('\n');

      for (Tabela tab : lista) {
        writer.append(tab.getData());
        writer.append(';');
        writer.append(Util.extrairStr(tab.getIdFicha()));
        writer.append(';');
        writer.append(limpaCaracter(tab.getConta()));
        writer.append(';');
        writer.append(limpaCaracter(tab.getHistorico()));
        writer.append(';');
        writer.append(Util.extrairStr(tab.getDocumento()));
        writer.append(';');
        // Adding 0.005 before truncating to two places rounds non-negative values half up; for
        // example, 12.345 becomes 12.35.
        writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getDeposito() + 0.005, 2)));
        writer.append(';');
        // Totals add up the unrounded values, so they may differ by cents from the sum of the
        // printed cells.
        totalDeposito += tab.getDeposito();
        writer.append(Util.parseSqlToBrFloat(Util.truncarValor(tab.getRetirada() + 0.005, 2)));
        writer.append(';');
        totalRetirada += tab.getRetirada();
        // The sign is split off and the magnitude is rounded, so negatives round away from zero:
        // -12.345 becomes -12.35 instead of -12.34.
        writer.append(Util.parseSqlToBrFloat(Math.signum(tab.getSaldo()) * Util.truncarValor(Math.abs(tab.getSaldo()) + 0.005, 2)));
        writer.append(';');
        totalSaldo += tab.getSaldo();
        writer.append('\n');
      }
      writer.append("TOTAL");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append("");
      writer.append(';');
      writer.append(Util.parseSqlToBrFloat(Util.truncarValor(totalDeposito, 2)));
      writer.append(';');
      writer.append(Util.parseSqlToBrFloat(Util.truncarValor(totalRetirada, 2)));
      writer.append(';');
      // The closing cell is the opening balance plus total deposits minus total withdrawals, not a
      // sum of the row balances.
      writer.append(Util.parseSqlToBrFloat(Util.truncarValor(saldoAnterior+totalDeposito-totalRetirada, 2)));
      writer.append(';');
      writer.append('\n');

      writer.flush();
      writer.close();
      Util.mensagemInformacao("Arquivo gerado com sucesso");

    }catch (IOException e) {
      Util.mensagemErro("Falha ao gerar CSV");
    }

  }
  /**
   * Removes line feed characters so that a multi-line history stays on one CSV line; a null value
   * becomes an empty string.
   */
  private static String limpaCaracter(String field) {
    String newField = "";
    if (field != null){
      newField = field.replace("\n", "");
    }
    return newField;
  }
}
