/*
 * Builds a JasperReports listing of contract execution records linked to commitments, with one row
 * per execution. The data source runs `getRelatorio`, which unions three queries: executions tied
 * to a price record, executions tied to a contract, and executions tied to neither. All three
 * share the filter from `getWhere`, which selects either one process or a date range. When a
 * `Processo` is given, `completaProcesso` fills in its missing identifiers in place, both in the
 * constructor and again before querying. `parametrosRelatorio` fills the header from the organ's
 * row and the filter text.
 */
package comum.licitacao.arquivos;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Montagem do relatório de arquivos de execução para fase IV.
 */
public class RptArquivoExecucao extends ModeloAbstratoRelatorio {

	private final Acesso acesso;
	private final String id_orgao;
	private final int id_exercicio;
	private final Processo processo;
	private final String data_inicial;
	private final String data_final;
	/**
	 * Selects exported rows with "T" (all), "E" (exported only) or any other value (not exported),
	 * as applied in `getWhere`.
	 */
	private final String listar;
	/**
	 * Searched as plain text for column names; it picks the ORDEM values and the ORDER BY column,
	 * and is never appended to the SQL itself.
	 */
	private String orderBy;

	/**
	 * Construtor
	 */
	public RptArquivoExecucao(Acesso acesso, String id_orgao, int id_exercicio,
			Processo processo, String data_inicial, String data_final,
			String listar, String orderBy) {
		super(1, "/rpt/arquivo_execucao_iv.jasper");

		this.acesso = acesso;
		this.id_exercicio = id_exercicio;
		this.id_orgao = id_orgao;
		this.processo = processo;
		this.data_final = data_final;
		this.data_inicial = data_inicial;
		this.listar = listar;
		this.orderBy = orderBy;

		// This mutates the caller's `Processo`, so after construction it carries whichever of
		// PROCESSO or ID_PROCESSO/ID_MODALIDADE was missing.
		if (processo != null) {
			completaProcesso();
		}
	}

	/**
	 * Coleta as execuções para a montagem do relatório.
	 * 
	 * @return List
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List getRelatorio() {
		if (processo != null) {
			completaProcesso();
		}

		// ORDEM ranks the blocks: the block whose key appears in `orderBy` gets 1 and the other
		// gets 2, while unlinked executions are fixed at 3. For example, "A.ID_ATAREGISTRO" gives
		// price-record rows 1 and contract rows 2.
		int ordem_ata = orderBy.contains("ATAREGISTRO") ? 1 : 2;
		int ordem_contrato = orderBy.contains("ID_CONTRATO") ? 1 : 2;

		String sql_ata_registro = "SELECT E.ID_EMPENHO, A.ID_ATAREGISTRO, NULL AS ID_CONTRATO, \n"
				+ "E.CODIGO_AJUSTE, X.NUMERO, X.NUMERO_MEDICAO, X.VALOR_DOCUMENTO, \n"
				+ "X.ARQUIVO_EXPORTADO, "
				+ ordem_ata
				+ " AS ORDEM, E.ID_PROCESSO, E.ID_LICITACAO \n"
				+ "FROM CONTABIL_EMPENHO E \n"
				+ "    INNER JOIN LICITACAO_ATAREGISTRO A ON A.ID_ATAREGISTRO = E.ID_ATAREGISTRO \n"
				+ "        AND A.ID_ORGAO = E.ID_ORGAO \n"
				+ "        AND A.ID_EXERCICIO = E.ID_EXERCICIO \n"
				+ "    INNER JOIN CONTABIL_CONTRATO_EXEC X ON X.ID_ATAREGISTRO = A.ID_ATAREGISTRO \n"
				+ "        AND X.ID_ORGAO = E.ID_ORGAO \n"
				+ "        AND X.ID_EMPENHO = E.ID_EMPENHO \n"
				+ "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n"
				+ "        AND P.ID_ORGAO = E.ID_ORGAO \n"
				+ "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n"
				+ "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n"
				+ "WHERE" + getWhere();

		String sql_contrato = "SELECT E.ID_EMPENHO, NULL AS ID_ATAREGISTRO, C.ID_CONTRATO, \n"
				+ "E.CODIGO_AJUSTE, X.NUMERO, X.NUMERO_MEDICAO, X.VALOR_DOCUMENTO, \n"
				+ "X.ARQUIVO_EXPORTADO, "
				+ ordem_contrato
				+ " AS ORDEM, E.ID_PROCESSO, E.ID_LICITACAO  \n"
				+ "FROM CONTABIL_EMPENHO E \n"
				+ "    INNER JOIN CONTABIL_CONTRATO C ON C.ID_CONTRATO = E.ID_CONTRATO \n"
				+ "        AND C.ID_ORGAO = E.ID_ORGAO \n"
				+ "    INNER JOIN CONTABIL_CONTRATO_EXEC X ON X.ID_CONTRATO = C.ID_CONTRATO \n"
				+ "        AND X.ID_ORGAO = C.ID_ORGAO \n"
				+ "        AND X.ID_EMPENHO = E.ID_EMPENHO \n"
				+ "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n"
				+ "        AND P.ID_ORGAO = E.ID_ORGAO \n"
				+ "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n"
				+ "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n"
				+ "WHERE" + getWhere();

		// Executions with neither contract nor price record; the join uses ID_EMPENHO and the
		// organ, which is also filtered through P in getWhere.
		String sql_sem_vinculo = "SELECT E.ID_EMPENHO, NULL AS ID_ATAREGISTRO, NULL AS ID_CONTRATO, \n"
				+ "E.CODIGO_AJUSTE, X.NUMERO, X.NUMERO_MEDICAO, X.VALOR_DOCUMENTO, \n"
				+ "X.ARQUIVO_EXPORTADO, 3 AS ORDEM, E.ID_PROCESSO, E.ID_LICITACAO  \n"
				+ "FROM CONTABIL_EMPENHO E \n"
				+ "    INNER JOIN CONTABIL_CONTRATO_EXEC X ON X.ID_EMPENHO = E.ID_EMPENHO \n"
				+ "        AND X.ID_ORGAO = E.ID_ORGAO \n"
				+ "        AND X.ID_CONTRATO IS NULL \n"
				+ "        AND X.ID_ATAREGISTRO IS NULL \n"
				+ "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n"
				+ "        AND P.ID_ORGAO = E.ID_ORGAO \n"
				+ "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n"
				+ "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n" + "WHERE "
				+ getWhere();

		// Only the textual order of the blocks changes here; row order comes from the ORDER BY
		// below. `getWhere` always ends with a newline, so "UNION" lands on its own line.
		String sql = orderBy.contains("A.ID_ATAREGISTRO") ? sql_ata_registro
				+ "UNION \n" + sql_contrato : sql_contrato + "UNION \n"
				+ sql_ata_registro;
		sql += "UNION\n" + sql_sem_vinculo;
		// Positional columns are counted from the shared select list: 9 is ORDEM, 10 is
		// ID_PROCESSO and 11 is ID_LICITACAO. Adding or moving a selected column in any of the
		// three queries shifts these.
		sql += orderBy.contains("ATAREGISTRO") || orderBy.contains("ID_CONTRATO") ? "ORDER BY 9"
				: (orderBy.contains("P.PROCESSO") ? "ORDER BY 10" : "ORDER BY 11");

		List lista = new ArrayList();

		EddyDataSource.Query qry = acesso.newQuery(sql);

		// The total is set before iterating so each `incrementarProgresso` call below advances
		// against a known count.
		super.setQuantidadeRegistro(qry.getRowCount());

		while (qry.next()) {
			Tabela tab = new Tabela();

			tab.setEmpenho(qry.getInt("ID_EMPENHO"));
			// A null id becomes an empty string instead of being masked, so the template always
			// receives text.
			tab.setAta_registro(qry.getString("ID_ATAREGISTRO") != null ? Util
					.mascarar("####/####", qry.getString("ID_ATAREGISTRO"))
					: "");
			tab.setContrato(qry.getString("ID_CONTRATO") != null ? Util
					.mascarar("####/####", qry.getString("ID_CONTRATO")) : "");
			tab.setCodigo_ajuste(qry.getString("CODIGO_AJUSTE"));
			tab.setExecucao(qry.getInt("NUMERO"));
			tab.setMedicao(qry.getInt("NUMERO_MEDICAO"));
			tab.setValor_nota(Util.parseSqlToBrFloat(qry
					.getDouble("VALOR_DOCUMENTO")));
			// Only the exact value "S" shows "Sim"; null or any other value shows "Não".
			tab.setEnviado_fase_iv("S".equals(qry.getString("ARQUIVO_EXPORTADO")) ? "Sim"
					: "Não");

			lista.add(tab);

			super.incrementarProgresso();
		}

		// A blank bean keeps the collection non-empty, so the data source always has at least one
		// record.
		if (lista.isEmpty()) {
			lista.add(new Tabela());
		}

		return lista;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected void parametrosRelatorio(Map parametros) {
		try {
			// With no stored crest the icon keeps no image, and "logo" is put as whatever
			// `getImage` returns for an empty icon.
			ImageIcon brasao = new ImageIcon();
			String sql = "SELECT NOME, BRASAO, ESTADO \n"
					+ "FROM CONTABIL_ORGAO \n" + "WHERE ID_ORGAO = "
					+ Util.quotarStr(id_orgao);
			EddyDataSource.Query qry = acesso.newQuery(sql);

			// The result of `next` is not checked; the organ is read from the first row.
			qry.next();

			String orgao = qry.getString(1);
			byte[] brasao_bytes = qry.getBytes(2);
			String estado = qry.getString(3);

			if (brasao_bytes != null) {
				brasao.setImage(Toolkit.getDefaultToolkit().createImage(
						brasao_bytes));
			}

			parametros.put("orgao", orgao);
			parametros.put("logo", brasao.getImage());
			parametros.put("estado", estado);
			parametros.put("setor", "Divisão de Licitações e Compras");
			parametros.put("filtro", getFiltro());
		} catch (Exception ex) {
			// Any failure, SQL or image, is rethrown unchecked.
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Retorna o filtro para exibição no relatório.
	 * 
	 * @return String
	 */
	private String getFiltro() {
		if (processo != null) {
			return "Arquivos de Execução do Processo : " + processo.getProcesso();
		}
        
		return "Intervalo: " + data_inicial + " à " + data_final;
	}

	/**
	 * Retorna a cláusula where.
	 * 
	 * @return String
	 */
	private String getWhere() {
		String retorno;
		
		// Without a process, rows are limited by commitment date. The Brazilian-format date
		// strings are parsed, converted with `parseDateToXML` and then quoted.
		if (processo == null) {
			retorno = " E.DATA BETWEEN "
					+ Util.quotarStr(Util.parseDateToXML(Util
							.parseBrStrToDate(data_inicial)))
					+ " AND "
					+ Util.quotarStr(Util.parseDateToXML(Util
							.parseBrStrToDate(data_final))) + "\n";
		} else {
			// With a process, it matches licitation id, modality and process number, which
			// `completaProcesso` has already filled in.
			retorno = " P.ID_PROCESSO = "
					+ Util.quotarStr(processo.getLicitacao())
					+ "\n"
					+ "    AND P.ID_MODALIDADE = "
					+ processo.getIdModalidade()
					+ "\n"
					+ "    AND P.PROCESSO = "
					+ Util.quotarStr(processo.getProcesso())
					+ "\n";
		}
		
		if (!listar.equals("T")) {
			if (listar.equals("E")) {
				retorno += "    AND X.ARQUIVO_EXPORTADO = 'S' \n";
			} else {
				// Rows whose flag is null also count as not exported here.
				retorno += "    AND (X.ARQUIVO_EXPORTADO IS NULL OR X.ARQUIVO_EXPORTADO <> 'S') \n";
			}
		}
		
		// Every branch ends in a newline, which the callers rely on when appending "UNION" or
		// "ORDER BY". The exercise filter is added only for a process, so a date range can span
		// exercises.
		retorno += "    AND P.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
				+ (processo != null ? "    AND P.ID_EXERCICIO = "
						+ id_exercicio + "\n" : "");

		return retorno;
	}

	/**
	 * Complementa o processo.
	 * 
	 * @return Processo
	 */
	private Processo completaProcesso() {
		// Lookup runs in the direction of the missing data. Without a process number, it reads
		// PROCESSO from licitation id and modality; otherwise it reads those two ids from the
		// process number. Both are limited to the organ and exercise.
		String sql = processo.getProcesso() == null ? 
				("SELECT PROCESSO \n" +
						"FROM LICITACAO_PROCESSO \n" +
						"WHERE ID_PROCESSO = " + Util.quotarStr(processo.getLicitacao()) + "\n" + 
						"    AND ID_MODALIDADE = " + processo.getIdModalidade()) : 
						
				("SELECT ID_PROCESSO, ID_MODALIDADE \n" +
						"FROM LICITACAO_PROCESSO \n" +
						"WHERE PROCESSO = " + Util.quotarStr(processo.getProcesso()) + "\n");
		
		sql += ("    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
				"    AND ID_EXERCICIO = " + id_exercicio);

		EddyDataSource.Query qry = acesso.newQuery(sql);

		// When no row matches, the `Processo` is left as it was.
		if (qry.next()) {
			if (processo.getProcesso() == null) {
				processo.setProcesso(qry.getString("PROCESSO"));
			} else {
				processo.setLicitacao(qry.getString("ID_PROCESSO"));
				processo.setIdModalidade(qry.getInt("ID_MODALIDADE"));
			}
		}

		return processo;
	}

	protected JRDataSource obterFonteDados() {
		try {
			// Any failure is printed and null is returned instead of a data source.
			return new JRBeanCollectionDataSource(getRelatorio());
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * Classe completa os dados do relatório.
	 * 
	 */
	public class Tabela {

		private int empenho;
		private String ata_registro;
		private String contrato;
		private String codigo_ajuste;
		private int execucao;
		private int medicao;
		/**
		 * Holds the value already formatted as text by `Util.parseSqlToBrFloat`, not a number.
		 */
		private String valor_nota;
		/**
		 * Holds "Sim" or "Não", derived from ARQUIVO_EXPORTADO.
		 */
		private String enviado_fase_iv;

		public int getEmpenho() {
			return empenho;
		}

		public void setEmpenho(int empenho) {
			this.empenho = empenho;
		}

		public String getAta_registro() {
			return ata_registro;
		}

		public void setAta_registro(String ata_registro) {
			this.ata_registro = ata_registro;
		}

		public String getContrato() {
			return contrato;
		}

		public void setContrato(String contrato) {
			this.contrato = contrato;
		}

		public String getCodigo_ajuste() {
			return codigo_ajuste;
		}

		public void setCodigo_ajuste(String codigo_ajuste) {
			this.codigo_ajuste = codigo_ajuste;
		}

		public int getExecucao() {
			return execucao;
		}

		public void setExecucao(int execucao) {
			this.execucao = execucao;
		}

		public int getMedicao() {
			return medicao;
		}

		public void setMedicao(int medicao) {
			this.medicao = medicao;
		}

		public String getValor_nota() {
			return valor_nota;
		}

		public void setValor_nota(String valor_nota) {
			this.valor_nota = valor_nota;
		}

		public String getEnviado_fase_iv() {
			return enviado_fase_iv;
		}

		public void setEnviado_fase_iv(String enviado_fase_iv) {
			this.enviado_fase_iv = enviado_fase_iv;
		}

	}

}
