/*
 * Builds a contract report and either previews or prints it. The constructor stores the SQL, the
 * caption/value parameter pairs and the flags, and opens a progress dialog at once.
 * exibirRelatorio then reads the organ's header data and calls getRelatorio, which turns each row
 * of the stored SQL into a Tabela bean. It fills one of three compiled Jasper templates with those
 * beans. While building rows, getRelatorio drives the shared progress dialog and may call
 * getEmpenhado, getLiquidado, getPago and getAditivo, each running its own query filtered by
 * id_orgao. exibirRelatorio disposes the dialog opened by the constructor, so it is meant to be
 * called once per instance.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptContratoOpcao1 {

	private Acesso acesso;
	/**
	 * Main report SQL, run unchanged by getRelatorio. Its result must expose the columns read
	 * there: CONTRATO, PROCESSO, OBJETO, FINALIDADE, LICITACAO, MODALIDADE, FORNECEDOR, CONTRATA,
	 * PRAZO, ADITIVO, DT_ASSINATURA, INICIO, VIGENCIA, TERMINO and VALOR, plus ID_EMPENHO,
	 * ID_EXERCICIO, TIPO_DESPESA or ID_PARENTE when the matching flags are set.
	 */
	private String cmd = "";
	/**
	 * Caption/value pairs one to seven are copied unchanged into same-named template parameters.
	 */
	private String nome_param1 = "";
	private String param1 = "";
	private String nome_param2 = "";
	private String param2 = "";
	private String nome_param3 = "";
	private String param3 = "";
	private String nome_param4 = "";
	private String param4 = "";
	private String nome_param5 = "";
	private String param5 = "";
	private String nome_param6 = "";
	private String param6 = "";
	private String nome_param7 = "";
	private String param7 = "";
	
	private String periodo = "";
	private String nome_usuario = "";
	private String empresa = "";
	/**
	 * Quoted into the organ header query and into every lookup query, so all figures are
	 * restricted to this organ.
	 */
	private String id_orgao = "";

	private DlgProgresso progress;
	/**
	 * True opens a JasperViewer preview; false sends the report straight to the default printer
	 * with no print dialog.
	 */
	private Boolean ver_tela = true;

	/**
	 * Selects the bidding template and enables the three value lookups in getRelatorio.
	 */
	private boolean licitacao;
	/**
	 * Takes precedence over licitacao when choosing the template, and makes getRelatorio fill the
	 * addendum text.
	 */
	private boolean aditivo_;
	/**
	 * Flags for the committed, liquidated and paid lookups, in that order. When licitacao is true,
	 * indexes 0 to 2 are read without a length check, so the caller must pass at least three
	 * values.
	 */
	private boolean values[] = new boolean[3];
	
	/**
	 * Only stores arguments and shows the progress dialog; no query runs until exibirRelatorio.
	 */
	public RptContratoOpcao1(Acesso acesso, Boolean visualizar, String sql, 
			String nome_param1, String param1, String nome_param2, String param2,
			String nome_param3, String param3, String nome_param4, String param4,
			String nome_param5, String param5, String nome_param6, String param6,
			String nome_param7, String param7, String periodo, String nome_usuario,
			String empresa, String id_orgao, Component parent, boolean licitacao, boolean aditivo, boolean... values) {
		this.acesso = acesso;
		ver_tela = visualizar;
		cmd = sql;
		this.nome_param1 = nome_param1;
		this.param1 = param1;
		this.nome_param2 = nome_param2;
		this.param2 = param2;
		this.nome_param3 = nome_param3;
		this.param3 = param3;
		this.nome_param4 = nome_param4;
		this.param4 = param4;
		this.nome_param5 = nome_param5;
		this.param5 = param5;
		this.nome_param6 = nome_param6;
		this.param6 = param6;
		this.nome_param7 = nome_param7;
		this.param7 = param7;
		this.periodo = periodo;
		this.nome_usuario = nome_usuario;
		this.empresa = empresa;
		this.id_orgao = id_orgao;
		this.licitacao = licitacao;
		this.aditivo_ = aditivo;
		this.values = values;
		// Picks the DlgProgresso constructor matching the owner window; a null parent or any other
		// component gets an ownerless dialog.
		if(parent instanceof Frame)
			progress = new DlgProgresso((Frame) parent);
		else if(parent instanceof Dialog)
			progress = new DlgProgresso((Dialog) parent, 0, 0);
		else
			progress = new DlgProgresso((Frame) null);
		progress.getLabel().setText("Preparando relat\u00f3rio...");
		progress.setMinProgress(0);
		progress.setVisible(true);
		// Paints the dialog immediately instead of waiting for the event queue, so the text shows
		// before the long work starts.
		progress.update(progress.getGraphics());
	}
	
	/**
	 * Loads the header data, builds the beans, fills the chosen template, then shows or prints the
	 * result.
	 */
	public void exibirRelatorio() {
		String orgao = null, cidade = null, endereco = null, setor = null, estado = null;
		{
			String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
					   + "WHERE ID_ORGAO = "+Util.quotarStr(id_orgao);
			ResultSet qry = this.acesso.getQuery(sql);

			byte[] brasao_bytes = null;
			try {
				// The result of next() is ignored. If no organ row exists, the following reads
				// throw, the exception is logged, and orgao, cidade, estado and endereco stay
				// null; the report is still produced.
				qry.next();
				orgao = qry.getString(1);
				brasao_bytes =	qry.getBytes(2);
				cidade = qry.getString(3);
				estado = qry.getString(4);
				endereco = qry.getString(5);
			} catch (Exception e) {
				System.out.println("Falha ao obter orgao. "+e);
			}
			// With no coat-of-arms bytes the icon stays empty, so the "brasao" parameter receives
			// a null image.
			ImageIcon brasao = new ImageIcon();
			if(brasao_bytes!=null)
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
			// Footer text: the user name, " - ", then the current date formatted by
			// Util.parseSqlToBrDate.
			String usuario_data = nome_usuario+" - ";
			usuario_data += Util.parseSqlToBrDate(new Date());
			
			// Runs while the progress dialog is still visible, so the per-row progress is shown
			// during this step.
			List lista = getRelatorio();
			JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
	
			Map parametros = new HashMap();
			parametros.put("orgao", orgao);
			parametros.put("brasao", brasao.getImage());
			parametros.put("empresa", empresa);
			parametros.put("usuario_data", usuario_data);
			parametros.put("periodo", periodo);
			parametros.put("param1", param1);
			parametros.put("nome_param1", nome_param1);
			parametros.put("param2", param2);
			parametros.put("nome_param2", nome_param2);
			parametros.put("param2", param2);
			parametros.put("nome_param3", nome_param3);
			parametros.put("param3", param3);
			parametros.put("nome_param4", nome_param4);
			parametros.put("param4", param4);
			parametros.put("param5", param5);
			parametros.put("nome_param5", nome_param5);
			parametros.put("param6", param6);
			parametros.put("nome_param6", nome_param6);
			parametros.put("param7", param7);
			parametros.put("nome_param7", nome_param7);			

			
		JasperPrint impressao = null;
		try {
			// Hides the dialog before the viewer or printer takes over; it is only disposed at the
			// end.
			progress.setVisible(false);
			
			InputStream input;
			// Template choice: aditivo_ true always gives the addendum template, even when
			// licitacao is also true. licitacao alone gives the bidding template, and neither flag
			// gives the base contract template.
			if(licitacao&&!aditivo_)
				input = getClass().getResourceAsStream("/rpt/contrato_CMFranca_licitacao.jasper");
			else if(aditivo_)
				input = getClass().getResourceAsStream("/rpt/contrato_CMFranca_licitacao_aditivo.jasper");
			else
				input = getClass().getResourceAsStream("/rpt/contrato_CMFranca.jasper");
			impressao = JasperFillManager.fillReport(input, parametros, ds);
			if(ver_tela) {
				JasperViewer viewer = new JasperViewer(impressao, false);
				viewer.setVisible(true);
			} else {
				JasperPrintManager.printReport(impressao, false);
				}
		} catch (Exception e) {
			System.out.println("Falha ao gerar relatorio. "+e.getStackTrace());
			System.out.println(e.getMessage());
			}
		}
		// Reached only if nothing outside the inner try throws; an exception from the header or
		// bean step would leave the dialog undisposed.
		progress.dispose();
	}
	
	
	/**
	 * Returns one Tabela per row of cmd, in query order. The row count becomes the progress
	 * maximum, and an empty list is returned when there are no rows.
	 */
	public List getRelatorio() {
		List lista = new ArrayList();
		EddyDataSource.Query qry = this.acesso.newQuery(cmd);		
		progress.setMaxProgress(qry.getRowCount());	
		
		if(qry.getRowCount()==0){
			return lista;
		}
		
		int i=0;
		while(qry.next()) {
			
			
			// The progress value is set before incrementing, so the first row reports 0 and the
			// last reports the row count minus one.
			progress.setProgress(i);
			i++;
			
			boolean aditivo = false;
			
			Tabela tab = new Tabela();
			
			tab.setId_contrato(Util.mascarar("####/####-####", qry.getString("CONTRATO")));
			tab.setId_processo(qry.getString("PROCESSO"));
			
			String objeto = qry.getString("OBJETO");
			String finalidade = qry.getString("FINALIDADE");
			
			// Joined into one text block for the template. A null column shows as the text "null"
			// through string concatenation.
			String objetoFinalidade = "OBJETO : "+ objeto + "\n FINALIDADE : "+ finalidade ;
			tab.setObjeto(objetoFinalidade);
			
			tab.setModalidade(qry.getString("LICITACAO") + " " + qry.getString("MODALIDADE"));
			tab.setFornecedor(qry.getString("FORNECEDOR"));
			
			tab.setTipo_contrata(getTipoContrato(qry.getInt("CONTRATA")));
			if(!(qry.getString("PRAZO").equals("")))
				tab.setPrazo(qry.getString("PRAZO"));
			else
				tab.setPrazo("");
			
			if("S".equals(qry.getString("ADITIVO"))){
				aditivo = true;
			}
			
			// The start date prefers DT_ASSINATURA, falls back to INICIO, and is empty when both
			// are empty.
			if(!qry.getString("DT_ASSINATURA").equals("")){
				tab.setDt_inicio(Util.parseSqlToBrDate(qry.getString("DT_ASSINATURA")));
			} else if(!qry.getString("INICIO").equals(""))
				tab.setDt_inicio(Util.parseSqlToBrDate(qry.getString("INICIO")));
			else
				tab.setDt_inicio("");
			
			if(!qry.getString("VIGENCIA").equals(""))
				tab.setDt_vigencia(Util.parseSqlToBrDate(qry.getString("VIGENCIA")));
			else
				tab.setDt_vigencia("");
			
			if(!qry.getString("TERMINO").equals(""))
				tab.setDt_termino(Util.parseSqlToBrDate(qry.getString("TERMINO")));
			else
				tab.setDt_termino("");
				
			// For rows flagged as addenda, the vigência date set above is replaced by INICIO, so
			// VIGENCIA is ignored for them.
			if(aditivo){
				if(!qry.getString("INICIO").equals("")){
					tab.setDt_vigencia(Util.parseSqlToBrDate(qry.getString("INICIO")));
				} else
					tab.setDt_vigencia("");
			}
			

			// All three lookups use the row's ID_EMPENHO, ID_EXERCICIO, TIPO_DESPESA and
			// LICITACAO. Any figure not requested stays at the bean's default of 0.0.
			if(licitacao){
				if(values[0]){
					double vl_empenhado = getEmpenhado(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), qry.getString("TIPO_DESPESA"), qry.getString("LICITACAO"));
					tab.setValorEmpenhado(vl_empenhado);
				}
				if(values[1]){
					double vl_liquidado = getLiquidado(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), qry.getString("TIPO_DESPESA"), qry.getString("LICITACAO"));
					tab.setValorLiquidado(vl_liquidado);
				}
				if(values[2]){
					double vl_pago = getPago(qry.getInt("ID_EMPENHO"), qry.getInt("ID_EXERCICIO"), qry.getString("TIPO_DESPESA"), qry.getString("LICITACAO"));
					tab.setValorPago(vl_pago);
				}				
			}

		
			tab.setValor(qry.getDouble("VALOR"));
			
			// When ID_PARENTE is non-empty the text comes from getAditivo, which may be null if no
			// child contract exists.
			if(this.aditivo_){
				if(!qry.getString("ID_PARENTE").isEmpty()){
					tab.setAditivo(getAditivo(qry.getString("ID_PARENTE")));
					
				} else
					tab.setAditivo("");
			}

			lista.add(tab);	
		}
		
		return lista;
	}
	
	/**
	 * Lists the child contracts of id_parente ordered by start date, one line each: characters 9
	 * to 16 of ID_CONTRATO, start date, end date and value, separated by " \t, ". Returns null
	 * when there are none.
	 */
	private String getAditivo(String id_parente) {
		String aditivo = "";
		String sql = "SELECT  substring(A.ID_CONTRATO from 9 for 8) as ID_ADITIVO, A.DT_INICIO,A.DT_TERMINO, A.VALOR"+
       				 "\nFROM CONTABIL_CONTRATO A"+
				     "\nWHERE A.ID_ORGAO = "+Util.quotarStr(this.id_orgao)+
					 "\nAND A.ID_PARENTE = "+Util.quotarStr(id_parente)+
					 "\nORDER BY A.DT_INICIO";
				
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		//verifica se tem o aditivo 
		if(!qry.next()) {
			return null;
		}

		// A do-while is used because the emptiness check already consumed the first row.
		do {
			
			aditivo += qry.getString("ID_ADITIVO") + " \t, " ;
			aditivo += Util.parseSqlToBrDate(qry.getString("DT_INICIO")) + " \t, " ;	
			aditivo += Util.parseSqlToBrDate(qry.getString("DT_TERMINO")) + " \t, " ;
			// The value is appended with Double's default text form, for example 1500.0, with no
			// currency formatting.
			aditivo += qry.getDouble("VALOR") + "\n" ;
			
		} while(qry.next());

		return aditivo;
	}
	
	/**
	 * Sums committed values for one commitment, year and bidding. Type "EMO" matches EMO/EOA and
	 * any other type matches EMR/ERA; despesa must not be null. Returns 0 when no row comes back.
	 */
	private double getEmpenhado(int id, int exercicio, String despesa, String id_licitacao) {
		String where = "";
		if(despesa.equals("EMO"))
			where = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA')";
		else
			where = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA')";
		
		String sql = "SELECT SUM(E.VALOR) "+
		 "\nFROM CONTABIL_EMPENHO E "+
		 "\nWHERE E.ID_ORGAO = "+Util.quotarStr(this.id_orgao)+
		 "\nAND E.ID_EMPENHO = "+id+where+
		 "\nAND E.ID_EXERCICIO = "+exercicio+
		 "\nAND E.ID_LICITACAO = "+Util.quotarStr(id_licitacao);		 
								
		EddyDataSource.Query qry = this.acesso.newQuery(sql);
		if(!qry.next()) {
			return 0;
		}
		return qry.getDouble(1);		
	}
	
	/**
	 * Sums liquidations joined through ID_REGEMPENHO. The type filter also includes SEO/SOA for
	 * "EMO", and SER/SRA for any other type.
	 */
	private double getLiquidado(int id, int exercicio, String despesa, String id_licitacao) {
		String where = "";
		if(despesa.equals("EMO")) 
			where = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
		else
			where = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')";
		
		String sql = "SELECT SUM(L.VALOR) FROM CONTABIL_LIQUIDACAO L"+
					 "\nINNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO "+
					 "\nWHERE E.ID_ORGAO = "+Util.quotarStr(this.id_orgao)+
					 "\nAND E.ID_EMPENHO = "+id+
					 "\nAND E.ID_EXERCICIO = "+exercicio+					 
					 "\nAND E.ID_LICITACAO = "+Util.quotarStr(id_licitacao)+where;
		
		EddyDataSource.Query qry = this.acesso.newQuery(sql);		
		if(!qry.next()) {
			return 0;
		}
		return qry.getDouble(1);
	}
	
	/**
	 * Same filtering as getLiquidado, but sums payments from CONTABIL_PAGAMENTO joined through
	 * ID_REGEMPENHO.
	 */
	private double getPago(int id, int exercicio, String despesa, String id_licitacao) {		
		String where = "";
		if(despesa.equals("EMO")) 
			where = "\nAND E.TIPO_DESPESA IN ('EMO', 'EOA', 'SEO', 'SOA')";
		else
			where = "\nAND E.TIPO_DESPESA IN ('EMR', 'ERA', 'SER', 'SRA')";
		
		String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_EMPENHO E"+
					 "\nINNER JOIN CONTABIL_PAGAMENTO P ON P.ID_REGEMPENHO = E.ID_REGEMPENHO"+
					 "\nWHERE E.ID_ORGAO = "+Util.quotarStr(this.id_orgao)+
					 "\nAND E.ID_EMPENHO = "+id+
					 "\nAND E.ID_EXERCICIO = "+exercicio+									 
					 "\nAND E.ID_LICITACAO = "+Util.quotarStr(id_licitacao)+where;
		
		EddyDataSource.Query qry = this.acesso.newQuery(sql);		
		if(!qry.next()) {
			return 0;
		}
		return qry.getDouble(1);
	}
	
	/**
	 * Maps a contract-type code to its label, for example 4 gives "LOCACAO". Any code not listed
	 * returns an empty string.
	 */
	private String getTipoContrato(int id) {
		String out = "";

		if(id==6) {
			out = "CONTRATO DE GESTAO";
		} else if(id==10) {
			out = "CONSORCIOS";
		} else if(id==1) {
			out = "FORNECIMENTO DE MATERIAL";
		} else if(id==2) {
			out = "FORNECIMENTO DE SERVICOS";
		} else if(id==4) {
			out = "LOCACAO";
		} else if(id==8) {
			out = "PARCERIA PUBLICO PRIVADA";
		} else if(id==11) {
			out = "PERMISSAO/CONCESSAO";
		} else if(id==3) {
			out = "OBRAS";
		} else if(id==9) {
			out = "OPERACOES DE CREDITO";
		} else if(id==99) {
			out = "OUTROS";
		} else if(id==96) {
			out = "OUTROS - SEGUROS";
		} else if(id==98) {
			out = "OUTROS - EMPR\u00c9STIMOS";
		} else if(id==97) {
			out = "OUTROS - PARCELAMENTOS";
		} else if(id==5) {
			out = "SERVICOS DE UTILIDADE PUBLICA";
		} else if(id==7) {
			out = "TERMO DE PARCERIA";
		}
		
		return out;
	}

	/**
	 * Report row bean. JRBeanCollectionDataSource reads its getters as field names, so renaming a
	 * getter changes the field name the templates see.
	 */
	public class Tabela {
		private String id_contrato;
		private String id_processo;
		private String objeto;
		private String modalidade;
		private String fornecedor;
		private String tipo_contrata;
		private String prazo;
		private String dt_inicio;
		private String dt_vigencia;
		private String dt_termino;
		private double valor;
		private double valorEmpenhado;
		private double valorLiquidado;
		private double valorPago;
		/**
		 * Stays null unless aditivo_ is true and a child contract exists, or it is set to "" for
		 * rows without a parent.
		 */
		private String aditivo;
		
		public String getId_contrato() {
			return id_contrato;
		}
		public void setId_contrato(String id_contrato) {
			this.id_contrato = id_contrato;
		}
		public String getId_processo() {
			return id_processo;
		}
		public void setId_processo(String id_processo) {
			this.id_processo = id_processo;
		}
		public String getObjeto() {
			return objeto;
		}
		public void setObjeto(String objeto) {
			this.objeto = objeto;
		}	
		public String getModalidade() {
			return modalidade;
		}
		public void setModalidade(String modalidade) {
			this.modalidade = modalidade;
		}
		public String getFornecedor() {
			return fornecedor;
		}
		public void setFornecedor(String fornecedor) {
			this.fornecedor = fornecedor;
		}
		public String getTipo_contrata() {
			return tipo_contrata;
		}
		public void setTipo_contrata(String tipo_contrata) {
			this.tipo_contrata = tipo_contrata;
		}
		public String getPrazo() {
			return prazo;
		}
		public void setPrazo(String prazo) {
			this.prazo = prazo;
		}
		public String getDt_inicio() {
			return dt_inicio;
		}
		public void setDt_inicio(String dt_inicio) {
			this.dt_inicio = dt_inicio;
		}
		public String getDt_vigencia() {
			return dt_vigencia;
		}
		public void setDt_vigencia(String dt_vigencia) {
			this.dt_vigencia = dt_vigencia;
		}
		public String getDt_termino() {
			return dt_termino;
		}
		public void setDt_termino(String dt_termino) {
			this.dt_termino = dt_termino;
		}
		public double getValor() {
			return valor;
		}
		public void setValor(double valor) {
			this.valor = valor;
		}
		public double getValorEmpenhado() {
			return valorEmpenhado;
		}
		public void setValorEmpenhado(double valorEmpenhado) {
			this.valorEmpenhado = valorEmpenhado;
		}
		public double getValorLiquidado() {
			return valorLiquidado;
		}
		public void setValorLiquidado(double valorLiquidado) {
			this.valorLiquidado = valorLiquidado;
		}
		public double getValorPago() {
			return valorPago;
		}
		public void setValorPago(double valorPago) {
			this.valorPago = valorPago;
		}
		public String getAditivo() {
			return aditivo;
		}
		public void setAditivo(String aditivo) {
			this.aditivo = aditivo;
		}		
	}


}
