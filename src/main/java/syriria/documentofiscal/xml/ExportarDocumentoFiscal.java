/*
 * Builds the DOCUMENTO-FISCAL XML export for one ID_ORGAO and exercise year from the CONTABIL_*
 * tables and writes it to disk in files of at most 50 entries each. exportar drives the flow:
 * preencherDados reads the header data, turns liquidation rows into validated ArrayDocumentoFiscal
 * items and marks those liquidations with ENVIADO_FASE_IV = 'S'. prepararXstream then sets up the
 * namespaced XML mapping, and exportar writes the main file and any numbered extra files. The
 * constructor used decides which rows are selected: one liquidation, two parallel lists of
 * liquidations and adjustment codes, or one contract. The steps pass their results through the
 * fields documentoFiscal, array_extra, valido and nome_arquivos, so preencherDados must finish
 * before anything is serialized.
 */
package syriria.documentofiscal.xml;

import syriria.xml.Attribute;
import syriria.xml.AttributeConverter;
import syriria.xml.Descritor;

import com.thoughtworks.xstream.XStream;

import componente.Acesso;
import componente.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExportarDocumentoFiscal
{
	/**
	 * Stays null until prepararXstream runs; exportar calls that method after preencherDados and
	 * before the first toXML.
	 */
	private XStream xStream;
	private final String caminho;
	/**
	 * Built at the end of preencherDados with the first 50 items; for each extra file, exportar
	 * replaces its array and keeps the same descritor.
	 */
	private DocumentoFiscal documentoFiscal;
	private final Acesso acesso;
	private String id_liquidacao;
	private final String id_orgao;
	private final int id_exercicio;
	/**
	 * Copied into every item on the non-batch paths; a null or empty value causes an exception on
	 * the first row that is read.
	 */
	private String codigo_ajuste;
	/**
	 * When non-null, the fallback query selects liquidations through the contract subquery instead
	 * of by id_liquidacao.
	 */
	private String id_contrato;
	/**
	 * Starts true. It is cleared before each validation exception and on a write failure, and
	 * nothing in this class sets it back to true.
	 */
	private boolean valido = true;
	/**
	 * Holds the items after the 50th, in the order they were read; exportar drains it in chunks of
	 * 50.
	 */
	List<ArrayDocumentoFiscal> array_extra = new ArrayList<ArrayDocumentoFiscal>();
	/**
	 * Collects the path of each file written or attempted, each followed by a newline.
	 */
	public String nome_arquivos = "";
	/**
	 * Parallel to ids_liquidacoes. The loops run over this list's size and read ids_liquidacoes at
	 * the same index, so that list must be at least as long.
	 */
	List<String> codigos_ajustes = new ArrayList<String>();
	List<String> ids_liquidacoes = new ArrayList<String>();
	/**
	 * When true, preencherDados takes the batch path over the two lists and then marks every
	 * listed liquidation as sent.
	 */
	private boolean documento_unico = false;

	public boolean isValido()
	{
		return valido;
	}

	public void setValido(boolean valido)
	{
		this.valido = valido;
	}

	/**
	 * Single-liquidation form; id_contrato stays null, so the fallback query filters by
	 * id_liquidacao.
	 */
	public ExportarDocumentoFiscal(Acesso acesso, String caminho, String id_orgao, int id_exercicio, String id_liquidacao, String codigo_ajuste)
	{
		this.acesso = acesso;
		this.caminho = caminho;
		this.id_liquidacao = id_liquidacao;
		this.id_orgao = id_orgao;
		this.id_exercicio = id_exercicio;
		this.codigo_ajuste = codigo_ajuste;
	}
	
	/**
	 * Batch form. id_liquidacao and codigo_ajuste stay null, so with documento_unico false the
	 * single-liquidation path runs with null values.
	 */
	public ExportarDocumentoFiscal(Acesso acesso, String caminho, String id_orgao, int id_exercicio, List<String> ids_liquidacoes, List<String> codigos_ajustes, boolean documento_unico)
	{
		this.acesso = acesso;
		this.caminho = caminho;
		this.ids_liquidacoes = ids_liquidacoes;
		this.id_orgao = id_orgao;
		this.id_exercicio = id_exercicio;
		this.codigos_ajustes = codigos_ajustes;
		this.documento_unico = documento_unico;
	}
	
	/**
	 * Contract form; id_liquidacao stays null, so the document-level query is skipped and the
	 * fallback selects all unsent liquidations linked to id_contrato.
	 */
	public ExportarDocumentoFiscal(Acesso acesso, String caminho, String id_orgao, int id_exercicio, String id_contrato, String codigo_ajuste, boolean isContrato)
	{
		this.acesso = acesso;
		this.caminho = caminho;
		this.id_orgao = id_orgao;
		this.id_exercicio = id_exercicio;
		this.id_contrato = id_contrato;
		this.codigo_ajuste = codigo_ajuste;
	}

	/**
	 * Rows are marked ENVIADO_FASE_IV = 'S' and committed inside preencherDados, before any file
	 * is written. If a write then fails, those rows stay marked as sent; the IOException clears
	 * valido and is rethrown, for the main file and for each extra file.
	 */
	public void exportar() throws Exception
	{
		// If this throws, no file is written; it also fills array_extra, which decides whether
		// extra files follow.
		preencherDados();
		prepararXstream();
		File arquivo = new File(caminho);

		try
		{
			FileOutputStream gravar = new FileOutputStream(arquivo);
			// XStream's toXML emits no XML declaration, so one is prepended; the bytes are encoded
			// as ISO-8859-1 so they match the declared encoding.
			String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoFiscal);
			gravar.write(xml.getBytes("ISO-8859-1"));
			gravar.close();
			this.setValido(valido);
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			valido = false;
			throw ex;
		}
		
		// The main path is recorded only after its write succeeds.
		nome_arquivos += caminho + "\n";
		
		if(!array_extra.isEmpty())
		{
			// Numbering starts at 2 because the main file counts as the first.
			int count = 2;
			
			// Os registros excedentes são gravados em arquivos adicionais de até 50 itens
			while (!array_extra.isEmpty())
			{
				// The sublist is copied because subList is only a view, and remove(0) on
				// array_extra below would invalidate that view.
				List<ArrayDocumentoFiscal> lista_atual = new ArrayList<ArrayDocumentoFiscal>(array_extra.subList(0, array_extra.size() > 50 ? 50 : array_extra.size()));
				
				// Each extra file repeats the same descritor and carries only the current chunk of
				// items.
				documentoFiscal.setArray(lista_atual);
				
				// For example, caminho "/out/doc.xml" gives "/out/doc_arquivo_2.xml", then
				// "_arquivo_3", and so on; replace strips every ".xml" in the path, not only the
				// suffix.
				arquivo = new File(caminho.replace(".xml", "").concat("_arquivo_" + count) + ".xml");
				count++;
				// Unlike the main file, the name is recorded before the write is attempted.
				nome_arquivos += arquivo + "\n";
				
				try
				{
					FileOutputStream gravar = new FileOutputStream(arquivo);
					String xml = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n" + xStream.toXML(documentoFiscal);
					gravar.write(xml.getBytes("ISO-8859-1"));
					gravar.close();
					this.setValido(valido);
				}
				catch (IOException ex)
				{
					ex.printStackTrace();
					valido = false;
					throw ex;
				}
				
				// Removes the chunk just written. With 120 extras, files 2 and 3 get 50 items each
				// and file 4 gets 20; the return fires once those 20 are removed.
				for(int i = 0; i < 50; i++)
				{
					if(array_extra.size() > 0)
						array_extra.remove(0);
					else
						return;
				}
			}
		}
	}

	/**
	 * Reads the header row, collects items on the single-liquidation or batch path and issues the
	 * ENVIADO_FASE_IV updates. One commit covers all of them, after which documentoFiscal is
	 * built. Each validation failure sets valido false and throws before that commit.
	 */
	private void preencherDados() throws Exception
	{
		String entidade = "";
		String id_municipio = "";
		String sql = "select ID_TRIBUNAL, ID_SIAFI \n"
				+ "from CONTABIL_ORGAO where ID_ORGAO = " + Util.quotarStr(id_orgao);

		// If no row matches, entidade and id_municipio stay empty strings and the export still
		// goes ahead.
		ResultSet rsOrgao = acesso.createStatement().executeQuery(sql);
		if (rsOrgao.next())
		{
			entidade = rsOrgao.getString("ID_TRIBUNAL");
			id_municipio = rsOrgao.getString("ID_SIAFI");
		}
		// Closing the statement also closes rsOrgao.
		rsOrgao.getStatement().close();

		Descritor descritor = new Descritor();
		descritor.setAnoExercicio(Util.extrairStr(id_exercicio));
		descritor.setTipoDocumento("DOCUMENTO-FISCAL");
		descritor.setEntidade(entidade);
		descritor.setMunicipio(id_municipio);
		descritor.setDataCriacao(Util.parseDateToXML(new Date()));

		// Receives the first 50 items in row order; later items go to array_extra.
		List<ArrayDocumentoFiscal> array = new ArrayList<ArrayDocumentoFiscal>();
		
		if(!documento_unico)
		{
		
		// Document-level query: one row per CONTABIL_LIQUIDACAO_DOC entry of the liquidation. It
		// does not filter on ENVIADO_FASE_IV, unlike the fallback below.
		if (id_liquidacao != null)
		{
			// DATA is the empenho's own date when TIPO_DESPESA is 'EMO'; otherwise it is the date
			// of the NUMERO 0 'EMO' row with the same ID_EMPENHO, or null when there is no such
			// row.
			sql = "SELECT E.ID_EMPENHO, C.NUMERO_DOC_FISCAL, C.VALOR, C.DATA_DOC_FISCAL, \n"
					+ "       L.NUMERO_MEDICAO, C.UF_DOC_FISCAL, \n" 
					+ "       CASE WHEN E.TIPO_DESPESA = 'EMO' THEN E.DATA ELSE EO.DATA END AS DATA, \n"
					+ "       C.ID_LIQUIDACAO \n" 
					+ "    FROM CONTABIL_LIQUIDACAO_DOC C \n" 
					+ "        INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_LIQUIDACAO = C.ID_LIQUIDACAO \n" 
					+ "        INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" 
					+ "        LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "            AND EO.ID_ORGAO = E.ID_ORGAO \n" 
					+ "            AND EO.ID_EXERCICIO = E.ID_EXERCICIO \n" 
					+ "            AND EO.NUMERO = 0 \n"
					+ "            AND EO.TIPO_DESPESA = 'EMO' \n" 
					+ "    WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" 
					+ "        AND L.ID_LIQUIDACAO = " + Util.quotarStr(id_liquidacao);

			ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

			while (rs.next())
			{
				ArrayDocumentoFiscal adf = new ArrayDocumentoFiscal();
				adf.setCodigoAjuste(codigo_ajuste);

				// The check runs per row, so it fires on the first row and names that row's
				// ID_EMPENHO; with no rows, the code is never checked.
				if (adf.getCodigoAjuste() == null || adf.getCodigoAjuste().isEmpty())
				{
					valido = false;
					throw new Exception("Código de ajuste ainda não foi gerado. Empenho Id. - " + rs.getString("ID_EMPENHO"));
				}

				DocFiscal doc = new DocFiscal();
				doc.setMedicaoNumero(rs.getString("NUMERO_MEDICAO"));
				doc.setNotaEmpenhoNumero(rs.getString("ID_EMPENHO"));
				doc.setNotaEmpenhoDataEmissao(Util.parseDateToXML(rs.getDate("DATA")));
				doc.setDocumentoFiscalNumero(rs.getString("NUMERO_DOC_FISCAL"));
				doc.setDocumentoFiscalUf(rs.getString("UF_DOC_FISCAL"));
				doc.setDocumentoFiscalValor(Util.parseDoubleToXML(rs.getDouble("VALOR")));
				doc.setDocumentoFiscalDataEmissao(Util.parseDateToXML(rs.getDate("DATA_DOC_FISCAL")));

				// The medição number must be non-empty, while the next three fields only need to
				// be non-null.
				if (doc.getMedicaoNumero() == null || doc.getMedicaoNumero().isEmpty())
				{
					valido = false;
					throw new Exception("Preencha a medição. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}

				if (doc.getDocumentoFiscalNumero() == null)
				{
					valido = false;
					throw new Exception("Preencha o documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}

				if (doc.getDocumentoFiscalUf() == null)
				{
					valido = false;
					throw new Exception("Preencha a UF do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}

				// Null when the converted DATA_DOC_FISCAL comes back null.
				if (doc.getDocumentoFiscalDataEmissao() == null)
				{
					valido = false;
					throw new Exception("Preencha a data do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}
				
				// Runs once per document row of the same liquidation. It only takes effect at the
				// commit at the end, which a later throw skips.
				sql = "UPDATE CONTABIL_LIQUIDACAO SET ENVIADO_FASE_IV = 'S' WHERE ID_LIQUIDACAO = " +  Util.quotarStr(id_liquidacao);
				acesso.getConexao().createStatement().execute(sql);

				adf.setDocFiscal(doc);

				// The first 50 items go into the main document and the rest overflow to
				// array_extra.
				if(array.size() < 50)
					array.add(adf);
				else
					array_extra.add(adf);
			}
			
			rs.close();
		}
		
		// Runs when id_liquidacao is null or the document query found no rows; every row above
		// either adds an item or throws, so array can only be empty here when there were no rows.
		if(array.isEmpty())
		{
			// Reads the fiscal-document columns straight from CONTABIL_LIQUIDACAO and only for
			// unsent liquidations. DATA comes from the NUMERO 0 'EMO'/'EMR' row when the empenho's
			// own NUMERO is not 0. The inner join to FORNECEDOR drops empenhos with no matching
			// supplier row.
			sql = "SELECT DISTINCT E.ID_EMPENHO, L.NUMERO_DOC_FISCAL, L.VALOR, L.DATA_DOC_FISCAL, \n" 
					+ "   L.NUMERO_MEDICAO, L.UF_DOC_FISCAL, CASE WHEN CEP.ID_REGEMPENHO IS NULL THEN E.DATA ELSE CEP.DATA END DATA, \n" 
					+ "   L.ID_LIQUIDACAO \n" 
					+ "FROM CONTABIL_EMPENHO E \n"
					+ "    LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = E.ID_EMPENHO \n"
					+ "        AND CEP.NUMERO = 0 AND E.NUMERO <> 0 \n"
					+ "        AND CEP.ID_EXERCICIO = E.ID_EXERCICIO \n"
					+ "        AND CEP.ID_ORGAO = E.ID_ORGAO \n" 
					+ "        AND CEP.TIPO_DESPESA IN ('EMO', 'EMR') \n"
					+ "    INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
					+ "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR \n"
					+ "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" 
					+ " AND (L.ENVIADO_FASE_IV <> 'S' OR L.ENVIADO_FASE_IV IS NULL) \n"
					+ (id_contrato != null ? "    AND L.ID_LIQUIDACAO in(" + "SELECT DISTINCT CL.ID_LIQUIDACAO \n" + "\t\t\t\t\t\t   FROM CONTABIL_LIQUIDACAO CL \n" + "    \t\t\t\t\t       INNER JOIN CONTABIL_EMPENHO CE ON (CL.ID_REGEMPENHO = ce.ID_REGEMPENHO) \n" + "\t\t\t\t\t\t       LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = CE.ID_EMPENHO \n"
							+ "        \t\t\t\t\t       AND (CEP.NUMERO = 0 OR CE.TIPO_DESPESA <> 'EMO') \n"
							+ "        \t\t\t\t\t\t   AND CEP.ID_EXERCICIO = CE.ID_EXERCICIO \n"
							+ "        \t\t\t\t\t\t   AND CEP.ID_ORGAO = CE.ID_ORGAO \n"
							+ "        \t\t\t\t\t\t   AND CEP.TIPO_DESPESA IN ('EMO', 'EMR') \n"
							+ "    \t\t\t\t\t\t   LEFT JOIN CONTABIL_CONTRATO CC ON (CE.ID_ORGAO = CC.ID_ORGAO AND SUBSTRING(CE.ID_CONTRATO FROM 1 FOR 8) = CC.ID_CONTRATO) \n" + "    \t\t\t\t\t       LEFT JOIN LICITACAO_ATAREGISTRO LAR ON (CE.ID_ORGAO = LAR.ID_ORGAO \n" + "    \t\t\t\t\t           AND CASE WHEN CEP.ID_REGEMPENHO IS NULL THEN CE.ID_ATAREGISTRO ELSE CEP.ID_ATAREGISTRO END = LAR.ID_ATAREGISTRO) \n"
							+ "    \t\t\t\t\t       INNER JOIN LICITACAO_PROCESSO LP ON (CASE WHEN CC.ID_CONTRATO IS NOT NULL THEN CC.ID_PROCESSO ELSE LAR.ID_PROCESSO END = LP.ID_PROCESSO \n" + "        \t\t\t\t\t       OR CASE WHEN CC.ID_CONTRATO IS NOT NULL THEN CC.ID_PROCESSO ELSE LAR.ID_PROCESSO END = LP.PROCESSO) \n"
							+ "        \t\t\t\t\t       AND CASE WHEN CC.ID_CONTRATO IS NOT NULL THEN CC.ID_ORGAO ELSE LAR.ID_ORGAO END = LP.ID_ORGAO \n" + "    \t\t\t\t\t\t   INNER JOIN CONTABIL_CONTRATO_EXEC CCE ON CCE.ID_CONTRATO = CC.ID_CONTRATO" + "\n" + "        \t\t\t\t\t       AND CCE.ID_ORGAO = CC.ID_ORGAO" + "\n" + "        \t\t\t\t\t\t   AND CAST(CCE.NUMERO_MEDICAO AS VARCHAR(255)) = CL.NUMERO_MEDICAO \n" + "        \t\t\t\t\t\t   AND (CCE.ID_EMPENHO = CE.ID_EMPENHO OR CCE.ID_EMPENHO IS NULL) \n" + "\t\t\t\t\t\t   WHERE (CE.ID_CONTRATO IS NOT NULL OR CASE WHEN CEP.ID_REGEMPENHO IS NULL THEN CE.ID_ATAREGISTRO ELSE CEP.ID_ATAREGISTRO END IS NOT NULL)" + "\n" + "    \t\t\t\t\t       AND (L.ENVIADO_FASE_IV <> 'S'  or L.ENVIADO_FASE_IV is null)" + "\n" + "    \t\t\t\t\t\t   AND CC.ID_CONTRATO = " + Util.quotarStr(id_contrato) + ")"
							: "    AND L.ID_LIQUIDACAO = " + Util.quotarStr(id_liquidacao));
	
			ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);

			while (rs.next())
			{
				ArrayDocumentoFiscal adf = new ArrayDocumentoFiscal();
				adf.setCodigoAjuste(codigo_ajuste);

				if (adf.getCodigoAjuste() == null || adf.getCodigoAjuste().isEmpty())
				{
					valido = false;
					throw new Exception("Código de ajuste ainda não foi gerado. Empenho Id. - " + rs.getString("ID_EMPENHO"));
				}

				DocFiscal doc = new DocFiscal();
				doc.setMedicaoNumero(rs.getString("NUMERO_MEDICAO"));
				doc.setNotaEmpenhoNumero(rs.getString("ID_EMPENHO"));
				doc.setNotaEmpenhoDataEmissao(Util.parseDateToXML(rs.getDate("DATA")));
				// The number is trimmed on this path, but not on the document-level path.
				doc.setDocumentoFiscalNumero(rs.getString("NUMERO_DOC_FISCAL") != null ? rs.getString("NUMERO_DOC_FISCAL").trim() : null);
				doc.setDocumentoFiscalUf(rs.getString("UF_DOC_FISCAL"));
				doc.setDocumentoFiscalValor(Util.parseDoubleToXML(rs.getDouble("VALOR")));
				doc.setDocumentoFiscalDataEmissao(Util.parseDateToXML(rs.getDate("DATA_DOC_FISCAL")));

				if (doc.getMedicaoNumero() == null || doc.getMedicaoNumero().isEmpty())
				{
					valido = false;
					throw new Exception("Preencha a medição. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}

				if (doc.getDocumentoFiscalNumero() == null)
				{
					valido = false;
					throw new Exception("Preencha o documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}

				if (doc.getDocumentoFiscalUf() == null)
				{
					valido = false;
					throw new Exception("Preencha a UF do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}

				if (doc.getDocumentoFiscalDataEmissao() == null)
				{
					valido = false;
					throw new Exception("Preencha a data do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
				}
				
				// On the contract path id_liquidacao is null, so each row's own ID_LIQUIDACAO is
				// used, read as an int and concatenated unquoted.
				sql = "UPDATE CONTABIL_LIQUIDACAO SET ENVIADO_FASE_IV = 'S' WHERE ID_LIQUIDACAO = " +  (id_liquidacao!=null?Util.quotarStr(id_liquidacao):rs.getInt("ID_LIQUIDACAO") );
				acesso.getConexao().createStatement().execute(sql);
				

				adf.setDocFiscal(doc);
				
				if(array.size() < 50)	
					array.add(adf);
				else
					array_extra.add(adf);	
			}
			
			rs.close();
		}
		
		}
		else
		{
			// Batch path. Index i pairs codigos_ajustes.get(i) with ids_liquidacoes.get(i), and
			// all items share one array, so the liquidations end up in a single document plus its
			// overflow files.
			for(int i = 0; i < codigos_ajustes.size(); i++)
			{
				// Records whether the document-level query returned any row for this liquidation;
				// only then is the fallback skipped.
				boolean primeira_tentativa_sucesso = false;
				
				sql = "SELECT E.ID_EMPENHO, C.NUMERO_DOC_FISCAL, C.VALOR, C.DATA_DOC_FISCAL, \n"
						+ "       L.NUMERO_MEDICAO, C.UF_DOC_FISCAL, \n" 
						+ "       CASE WHEN E.TIPO_DESPESA = 'EMO' THEN E.DATA ELSE EO.DATA END AS DATA, \n"
						+ "       C.ID_LIQUIDACAO \n" 
						+ "    FROM CONTABIL_LIQUIDACAO_DOC C \n" 
						+ "        INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_LIQUIDACAO = C.ID_LIQUIDACAO \n" 
						+ "        INNER JOIN CONTABIL_EMPENHO E ON E.ID_REGEMPENHO = L.ID_REGEMPENHO \n" 
						+ "        LEFT JOIN CONTABIL_EMPENHO EO ON EO.ID_EMPENHO = E.ID_EMPENHO \n"
						+ "            AND EO.ID_ORGAO = E.ID_ORGAO \n" 
						+ "            AND EO.ID_EXERCICIO = E.ID_EXERCICIO \n" 
						+ "            AND EO.NUMERO = 0 \n"
						+ "            AND EO.TIPO_DESPESA = 'EMO' \n" 
						+ "    WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" 
						+ "        AND L.ID_LIQUIDACAO = " + Util.quotarStr(ids_liquidacoes.get(i));
	
				ResultSet rs = acesso.getConexao().createStatement().executeQuery(sql);
	
				while (rs.next())
				{
					primeira_tentativa_sucesso = true;
					
					ArrayDocumentoFiscal adf = new ArrayDocumentoFiscal();
					// Each liquidation takes the adjustment code at its own index.
					adf.setCodigoAjuste(codigos_ajustes.get(i));
	
					if (adf.getCodigoAjuste() == null || adf.getCodigoAjuste().isEmpty())
					{
						valido = false;
						throw new Exception("Código de ajuste ainda não foi gerado. Empenho Id. - " + rs.getString("ID_EMPENHO"));
					}
	
					DocFiscal doc = new DocFiscal();
					doc.setMedicaoNumero(rs.getString("NUMERO_MEDICAO"));
					doc.setNotaEmpenhoNumero(rs.getString("ID_EMPENHO"));
					doc.setNotaEmpenhoDataEmissao(Util.parseDateToXML(rs.getDate("DATA")));
					doc.setDocumentoFiscalNumero(rs.getString("NUMERO_DOC_FISCAL"));
					doc.setDocumentoFiscalUf(rs.getString("UF_DOC_FISCAL"));
					doc.setDocumentoFiscalValor(Util.parseDoubleToXML(rs.getDouble("VALOR")));
					doc.setDocumentoFiscalDataEmissao(Util.parseDateToXML(rs.getDate("DATA_DOC_FISCAL")));
	
					if (doc.getMedicaoNumero() == null || doc.getMedicaoNumero().isEmpty())
					{
						valido = false;
						throw new Exception("Preencha a medição. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
					}
	
					if (doc.getDocumentoFiscalNumero() == null)
					{
						valido = false;
						throw new Exception("Preencha o documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
					}
	
					if (doc.getDocumentoFiscalUf() == null)
					{
						valido = false;
						throw new Exception("Preencha a UF do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
					}
	
					if (doc.getDocumentoFiscalDataEmissao() == null)
					{
						valido = false;
						throw new Exception("Preencha a data do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
					}
					
					// Marks this liquidation as sent once per document row; the loop after the
					// batch marks it again anyway.
					sql = "UPDATE CONTABIL_LIQUIDACAO SET ENVIADO_FASE_IV = 'S' WHERE ID_LIQUIDACAO = " +  Util.quotarStr(ids_liquidacoes.get(i));
					acesso.getConexao().createStatement().execute(sql);
	
					adf.setDocFiscal(doc);
	
					if(array.size() < 50)
						array.add(adf);
					else
						array_extra.add(adf);
				}
				
				rs.close();
				
				// Per-liquidation fallback, limited to unsent liquidations; with no rows here
				// either, the liquidation adds no items.
				if(!primeira_tentativa_sucesso)
				{
					sql = "SELECT DISTINCT E.ID_EMPENHO, L.NUMERO_DOC_FISCAL, L.VALOR, L.DATA_DOC_FISCAL, \n" 
						+ "   L.NUMERO_MEDICAO, L.UF_DOC_FISCAL, CASE WHEN CEP.ID_REGEMPENHO IS NULL THEN E.DATA ELSE CEP.DATA END DATA, \n" 
						+ "   L.ID_LIQUIDACAO \n" 
						+ "FROM CONTABIL_EMPENHO E \n"
						+ "    LEFT JOIN CONTABIL_EMPENHO CEP ON CEP.ID_EMPENHO = E.ID_EMPENHO \n"
						+ "        AND CEP.NUMERO = 0 AND E.NUMERO <> 0 \n"
						+ "        AND CEP.ID_EXERCICIO = E.ID_EXERCICIO \n"
						+ "        AND CEP.ID_ORGAO = E.ID_ORGAO \n" 
						+ "        AND CEP.TIPO_DESPESA IN ('EMO', 'EMR') \n"
						+ "    INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
						+ "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = E.ID_FORNECEDOR \n"
						+ "WHERE E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" 
						+ " AND (L.ENVIADO_FASE_IV <> 'S' OR L.ENVIADO_FASE_IV IS NULL) \n"
						+ "    AND L.ID_LIQUIDACAO = " + Util.quotarStr(ids_liquidacoes.get(i));
			
					// Reuses rs, which was closed just above.
					rs = acesso.getConexao().createStatement().executeQuery(sql);

					while (rs.next())
					{
						ArrayDocumentoFiscal adf = new ArrayDocumentoFiscal();
						adf.setCodigoAjuste(codigos_ajustes.get(i));
		
						if (adf.getCodigoAjuste() == null || adf.getCodigoAjuste().isEmpty())
						{
							valido = false;
							throw new Exception("Código de ajuste ainda não foi gerado. Empenho Id. - " + rs.getString("ID_EMPENHO"));
						}
		
						DocFiscal doc = new DocFiscal();
						doc.setMedicaoNumero(rs.getString("NUMERO_MEDICAO"));
						doc.setNotaEmpenhoNumero(rs.getString("ID_EMPENHO"));
						doc.setNotaEmpenhoDataEmissao(Util.parseDateToXML(rs.getDate("DATA")));
						doc.setDocumentoFiscalNumero(rs.getString("NUMERO_DOC_FISCAL") != null ? rs.getString("NUMERO_DOC_FISCAL").trim() : null);
						doc.setDocumentoFiscalUf(rs.getString("UF_DOC_FISCAL"));
						doc.setDocumentoFiscalValor(Util.parseDoubleToXML(rs.getDouble("VALOR")));
						doc.setDocumentoFiscalDataEmissao(Util.parseDateToXML(rs.getDate("DATA_DOC_FISCAL")));
		
						if (doc.getMedicaoNumero() == null || doc.getMedicaoNumero().isEmpty())
						{
							valido = false;
							throw new Exception("Preencha a medição. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
						}
		
						if (doc.getDocumentoFiscalNumero() == null)
						{
							valido = false;
							throw new Exception("Preencha o documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
						}
		
						if (doc.getDocumentoFiscalUf() == null)
						{
							valido = false;
							throw new Exception("Preencha a UF do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
						}
		
						if (doc.getDocumentoFiscalDataEmissao() == null)
						{
							valido = false;
							throw new Exception("Preencha a data do documento fiscal. Liquidação Id. - " + rs.getString("ID_LIQUIDACAO"));
						}
		
						// No UPDATE on this fallback; the loop after the batch marks every listed
						// liquidation instead.
						adf.setDocFiscal(doc);
		
						if(array.size() < 50)	
							array.add(adf);
						else
							array_extra.add(adf);	
					}
					
					rs.close();
				}
			}
		}
		
		if(documento_unico)
		{
			// Marks every liquidation at the indexes of codigos_ajustes, even one that produced no
			// rows from either query.
			for(int i = 0; i < codigos_ajustes.size(); i++)
			{
				sql = "UPDATE CONTABIL_LIQUIDACAO SET ENVIADO_FASE_IV = 'S' WHERE ID_LIQUIDACAO = " +  Util.quotarStr(ids_liquidacoes.get(i));
				acesso.getConexao().createStatement().execute(sql);
			}
		}
		
		// The single commit for all UPDATEs in this call; a validation throw above leaves the
		// method before it.
		acesso.getConexao().commit();

		// Created only after the commit, with the header and the first 50 items; exportar swaps in
		// each overflow chunk later.
		documentoFiscal = new DocumentoFiscal(id_exercicio);
		documentoFiscal.setDescritor(descritor);
		documentoFiscal.setArray(array);
	}

	/**
	 * Creates a fresh XStream that maps the model classes to the ns1/ns3 element names. toXML in
	 * exportar depends on this setup, so it must run before any serialization.
	 */
	public void prepararXstream()
	{
		xStream = new XStream();
		xStream.alias("ns1:DocumentoFiscal", DocumentoFiscal.class);

		// Fields with these names and of type Attribute are written as XML attributes instead of
		// child elements; the AttributeConverter registered at the end produces their values.
		xStream.useAttributeFor("xmlns_ns1", Attribute.class);
		xStream.useAttributeFor("xmlns_ns2", Attribute.class);
		xStream.useAttributeFor("xmlns_ns3", Attribute.class);
		xStream.useAttributeFor("xmlns_xsi", Attribute.class);
		xStream.useAttributeFor("xsi_schemaLocation", Attribute.class);

		// Maps the underscore field names to the colon names the XML needs, since Java field names
		// cannot contain a colon.
		xStream.aliasAttribute("xmlns:ns1", "xmlns_ns1");
		xStream.aliasAttribute("xmlns:ns2", "xmlns_ns2");
		xStream.aliasAttribute("xmlns:ns3", "xmlns_ns3");
		xStream.aliasAttribute("xmlns:xsi", "xmlns_xsi");
		xStream.aliasAttribute("xsi:schemaLocation", "xsi_schemaLocation");

		xStream.aliasField("ns1:Descritor", DocumentoFiscal.class, "descritor");
		// Writes each item of array as a direct child of the root element, with no wrapper element
		// for the list.
		xStream.addImplicitCollection(DocumentoFiscal.class, "array");

		// The descritor fields use the ns3 prefix; the document and item elements use ns1.
		xStream.aliasField("ns3:AnoExercicio", Descritor.class, "anoExercicio");
		xStream.aliasField("ns3:TipoDocumento", Descritor.class, "tipoDocumento");
		xStream.aliasField("ns3:Entidade", Descritor.class, "entidade");
		xStream.aliasField("ns3:Municipio", Descritor.class, "municipio");
		xStream.aliasField("ns3:DataCriacaoXML", Descritor.class, "dataCriacao");

		xStream.alias("ns1:ArrayDocumentoFiscal", ArrayDocumentoFiscal.class);
		xStream.aliasField("ns1:CodigoAjuste", ArrayDocumentoFiscal.class, "codigoAjuste");
		xStream.aliasField("ns1:DocFiscal", ArrayDocumentoFiscal.class, "docFiscal");

		xStream.alias("ns1:DocFiscal", DocFiscal.class);
		xStream.aliasField("ns1:MedicaoNumero", DocFiscal.class, "medicaoNumero");
		xStream.aliasField("ns1:NotaEmpenhoNumero", DocFiscal.class, "notaEmpenhoNumero");
		xStream.aliasField("ns1:NotaEmpenhoDataEmissao", DocFiscal.class, "notaEmpenhoDataEmissao");
		xStream.aliasField("ns1:DocumentoFiscalNumero", DocFiscal.class, "documentoFiscalNumero");
		// The element name ends in "UF" while the field is documentoFiscalUf.
		xStream.aliasField("ns1:DocumentoFiscalUF", DocFiscal.class, "documentoFiscalUf");
		xStream.aliasField("ns1:DocumentoFiscalValor", DocFiscal.class, "documentoFiscalValor");
		xStream.aliasField("ns1:DocumentoFiscalDataEmissao", DocFiscal.class, "documentoFiscalDataEmissao");

		// Registered last; it serializes the Attribute-typed fields configured above.
		xStream.registerConverter(new AttributeConverter());
	}

	@Override
	public String toString()
	{
		// A fixed label that does not depend on the data being exported.
		return "Documento Fiscal";
	}
}
