/*
 * Builds a Jasper report listing fiscal documents of liquidations tied to commitments, filtered
 * either by one bidding process or by a date range, plus organ and sent-status conditions. The
 * constructor fills in the missing half of the process identity by querying the process table,
 * mutating the Processo passed in. obterFonteDados calls getRelatorio, which assembles a UNION
 * query from the filter in getWhere and the caller's ORDER BY text, then maps each row to a
 * formatted Tabela bean. parametrosRelatorio supplies header values: organ name, coat of arms,
 * state and a filter description.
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

public class RptArquivoDocumentoFiscal extends ModeloAbstratoRelatorio {
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    private final Processo processo;
    private final String data_inicial;
    private final String data_final;
    private final String listar;
    
    /**
     * Not final because getRelatorio rewrites it. It is appended directly after the closing
     * parenthesis of the derived table, so it must carry its own ORDER BY keyword or be empty.
     */
    private String orderBy;

    public RptArquivoDocumentoFiscal(Acesso acesso, String id_orgao, int id_exercicio, Processo processo, 
        String data_inicial, String data_final, String listar, String orderBy) {
        super(1, 
        "/rpt/arquivo_doc_fiscal_iv.jasper");
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.processo = processo;
        this.data_final = data_final;
        this.data_inicial = data_inicial;
        this.listar = listar;
        this.orderBy = orderBy;
    
        // Done here as well as in getRelatorio so the Processo already has both its number and its
        // id and modality by the time getFiltro or getWhere reads them.
        if (this.processo != null)
	    	this.completaProcesso();
        
    }

    private List getRelatorio() {
    	
    	if (this.processo != null)
	    	this.completaProcesso();

    	
        // The first branch takes liquidations registered directly on each commitment. The second
        // joins each commitment to every row with the same ID_EMPENHO, NUMERO above zero and
        // TIPO_DESPESA other than 'EMO', and takes the liquidations of those rows. The second
        // branch reports that row's ID_EMPENHO and NUMERO but the original commitment's other
        // columns. UNION drops rows repeated across both branches, and getWhere is applied to each
        // branch.
        String sql = "SELECT ID_EMPENHO, NUMERO, ID_ATAREGISTRO, ID_CONTRATO, \n" +
        "CODIGO_AJUSTE, NUMERO_MEDICAO, VALOR, DATA, ENVIADO_FASE_IV, \n" +
        "ID_PROCESSO, ID_LICITACAO, NUMERO_DOC_FISCAL \n" +
        "FROM(" +
    	"SELECT E.ID_EMPENHO, E.NUMERO, E.ID_ATAREGISTRO, E.ID_CONTRATO, \n" +
    	"E.CODIGO_AJUSTE, L.NUMERO_MEDICAO, L.VALOR, L.DATA, L.ENVIADO_FASE_IV, \n" +
    	"E.ID_PROCESSO, E.ID_LICITACAO, L.NUMERO_DOC_FISCAL \n" + 
    	"FROM CONTABIL_EMPENHO E \n"+
    	"    INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E.ID_REGEMPENHO \n" +
    	"    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n"+
        "        AND P.ID_ORGAO = E.ID_ORGAO \n" +
        "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n" +
        "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n" +
        "WHERE" + this.getWhere() + 
    	"UNION\n" +
    	"SELECT E2.ID_EMPENHO, E2.NUMERO, E.ID_ATAREGISTRO, E.ID_CONTRATO, \n" +
    	"E.CODIGO_AJUSTE, L.NUMERO_MEDICAO, L.VALOR, L.DATA, L.ENVIADO_FASE_IV, \n" +
    	"E.ID_PROCESSO, E.ID_LICITACAO, L.NUMERO_DOC_FISCAL \n" + 
    	"FROM CONTABIL_EMPENHO E\n" +
    	"\tINNER JOIN CONTABIL_EMPENHO E2 ON E2.ID_EMPENHO = E.ID_EMPENHO\n" +
    	"\t\tAND E2.NUMERO > 0\n" +
    	"\t\tAND E2.TIPO_DESPESA <> 'EMO'\n" +
    	"    INNER JOIN CONTABIL_LIQUIDACAO L ON L.ID_REGEMPENHO = E2.ID_REGEMPENHO \n" +
    	"    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO "+
    	"        \n" +
        "    	AND P.ID_ORGAO = E.ID_ORGAO \n" +
        "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n" +
        "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n" +
        "WHERE "+this.getWhere() +
        ")";
        // The outer SELECT reads from an unaliased derived table, so aliased column names in the
        // caller's ordering are rewritten to bare columns, with a CASE key that puts nulls last.
        // For example, ORDER BY C.ID_CONTRATO becomes ORDER BY CASE WHEN ID_CONTRATO IS NULL THEN
        // 1 ELSE 0 END, ID_CONTRATO.
        orderBy = orderBy.replace("A.ID_ATAREGISTRO", "CASE WHEN ID_ATAREGISTRO IS NULL THEN 1 ELSE 0 END, " +
        		"ID_ATAREGISTRO");
        orderBy = orderBy.replace("C.ID_CONTRATO", "CASE WHEN ID_CONTRATO IS NULL THEN 1 ELSE 0 END, " +
				"ID_CONTRATO");
        // P.PROCESSO maps to ID_PROCESSO and P.ID_PROCESSO maps to ID_LICITACAO, because the join
        // matches P.ID_PROCESSO to E.ID_LICITACAO.
        orderBy = orderBy.replace("P.PROCESSO", "CASE WHEN ID_PROCESSO IS NULL THEN 1 ELSE 0 END, " +
				"ID_PROCESSO");
        orderBy = orderBy.replace("P.ID_PROCESSO", "CASE WHEN ID_LICITACAO IS NULL THEN 1 ELSE 0 END, " +
				"ID_LICITACAO");
        sql+=orderBy;
        List lista = new ArrayList();
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
            
        // Sets the progress total before iterating; incrementarProgresso then advances it once per
        // row.
        super.setQuantidadeRegistro(qry.getRowCount());
        
        while (qry.next()) {
            Tabela tab = new Tabela();
           
            // Commitment 123 with NUMERO 2 shows as "123 - 2", and with NUMERO 0 it shows as
            // "123".
            tab.setEmpenho(qry.getInt("ID_EMPENHO")+
            		(qry.getInt("NUMERO")>0?" - "+qry.getInt("NUMERO"):""));
            tab.setAta_registro(qry.getString("ID_ATAREGISTRO") != null ?
            	Util.mascarar("####/####", qry.getString("ID_ATAREGISTRO")) : "");
            tab.setContrato(qry.getString("ID_CONTRATO") != null ? 
            	Util.mascarar("####/####", qry.getString("ID_CONTRATO")) : "");
            tab.setCodigo_ajuste(qry.getString("CODIGO_AJUSTE"));
            // A measurement number whose extracted integer is not positive is left null rather
            // than shown as zero.
            tab.setMedicao(Util.extrairInteiro(qry.getString("NUMERO_MEDICAO"))>0?Util.extrairInteiro(qry.getString("NUMERO_MEDICAO")):null);
            tab.setValor_liquidacao(Util.parseSqlToBrFloat(qry.getDouble("VALOR")));
            tab.setData_liquidacao(Util.parseSqlToBrDate(qry.getDate("DATA")));
            tab.setDocumento_fiscal(qry.getString("NUMERO_DOC_FISCAL"));
            // Only the exact value "S" reads as "Sim"; null or any other value reads as "Não".
            tab.setEnviado_fase_iv("S".equals(qry.getString("ENVIADO_FASE_IV"))?"Sim":"Não");
            
            lista.add(tab);
            super.incrementarProgresso();
        }

        // With no matching rows, one blank bean is added so the report gets a single empty row
        // rather than an empty collection.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }

        return lista;
    }

    protected void parametrosRelatorio(Map parametros) {
        try {
            ImageIcon brasao = new ImageIcon();
            byte[] brasao_bytes;
            String estado;
            String orgao;
            String sql = "SELECT NOME, BRASAO, ESTADO \n" +
                "FROM CONTABIL_ORGAO \n" +
                "WHERE ID_ORGAO = " + Util.quotarStr(this.id_orgao);

            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The result of next is not checked; the reads below assume the organ row exists.
            qry.next();

            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(3);

            // When BRASAO is null the icon is never given an image, so the logo parameter is its
            // unset image.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("filtro",getFiltro());
        } catch (Exception ex) {
            // Any failure, including a missing organ row, surfaces as an unchecked exception
            // wrapping the cause.
            throw new RuntimeException(ex);
        }
    }

    private String getFiltro(){
        // Mirrors the branch taken in getWhere, so the header describes the filter actually
        // applied.
        if(processo!=null)
            return "Documentos fiscais de Empenhos do Processo : "+processo.getProcesso();
        else
            return "Intervalo: "+data_inicial+" à "+data_final;
    }

    /**
     * Each fragment begins with a space and ends with a newline, because it is concatenated right
     * after WHERE and before UNION or the closing parenthesis.
     */
    private String getWhere() {
        String retorno;
        if (processo == null) {
            // Dates arrive in Brazilian text form and are converted to the XML date format before
            // quoting; the range filters on the commitment date, not the liquidation date.
            retorno = " E.DATA BETWEEN "
                + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_inicial)))
                + " AND "
                + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_final))) + "\n";
        } else {
            retorno =
                 " P.ID_PROCESSO = "+Util.quotarStr(processo.getLicitacao())+"\n"+
                 "    AND P.ID_MODALIDADE = "+processo.getIdModalidade() + "\n" +
                 "    AND P.PROCESSO = " + Util.quotarStr(processo.getProcesso()) + "\n";
        }
        
        // "T" applies no sent filter, "E" keeps only liquidations marked 'S', and any other value
        // keeps unmarked or non-'S' ones, including nulls.
        if(!listar.equals("T")){
            if(listar.equals("E"))
                retorno+= "    AND L.ENVIADO_FASE_IV = 'S' \n";
            else
                retorno+= "    AND (L.ENVIADO_FASE_IV IS NULL OR L.ENVIADO_FASE_IV <> 'S') \n";
        }
        // The exercise filter is added only in process mode; in date mode any exercise within the
        // organ matches.
        retorno += "    AND P.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\n"
            + (processo != null ? "    AND P.ID_EXERCICIO = " + this.id_exercicio + "\n" : "");
        
        // Keeps only liquidations with a measurement number that is neither null nor an empty
        // string once cast to text.
        retorno+= "    AND L.NUMERO_MEDICAO IS NOT NULL \n"+
        "   AND CAST(L.NUMERO_MEDICAO AS VARCHAR(100)) <> '' \n";
        
        return retorno;
    }

    //preenche o número do processo ou o id/modalidade, conforme o que estiver faltando
    private Processo completaProcesso() {
        String sql = processo.getProcesso()==null?
        		"SELECT PROCESSO \n" +
	            "FROM LICITACAO_PROCESSO \n" +
	            "WHERE ID_PROCESSO = " + Util.quotarStr(processo.getLicitacao()) + "\n"+
	            "    AND ID_MODALIDADE = "+processo.getIdModalidade() : 
            		"SELECT ID_PROCESSO, ID_MODALIDADE \n" +
	            	"FROM LICITACAO_PROCESSO \n" +
	            	"WHERE PROCESSO = " + Util.quotarStr(processo.getProcesso())+"\n";
        sql+="    AND ID_ORGAO = "+Util.quotarStr(id_orgao) + "\n" +
		    "    AND ID_EXERCICIO = " + this.id_exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);

        if (qry.next()) {
        	if(processo.getProcesso()==null){
        		processo.setProcesso(qry.getString("PROCESSO"));
        	}else{
        		processo.setLicitacao(qry.getString("ID_PROCESSO"));
                processo.setIdModalidade(qry.getInt("ID_MODALIDADE"));
        	}
        }
        return processo;
    }

    //==========================================================================
    // Métodos implementados
    //==========================================================================
    protected JRDataSource obterFonteDados() {
        try {
            // JRBeanCollectionDataSource reads report fields through the Tabela getters, so field
            // names in the compiled report must match those property names.
            return new JRBeanCollectionDataSource(this.getRelatorio());
        } catch (Exception ex) {
            // Failures are printed and null is returned instead of being propagated to the caller.
            ex.printStackTrace();
            return null;
        }
    }

    //==========================================================================
    // Classe usada na construção do modelo de dados deste relatório
    //==========================================================================
    public class Tabela {
        /**
         * One report row; every field except medicao holds text already formatted for display,
         * including masked ata and contract numbers, the Brazilian value and date, and "Sim" or
         * "Não".
         */
        private String empenho;
        private String ata_registro;
        private String contrato;
        private String codigo_ajuste;
        /**
         * Integer rather than int so a non-positive measurement can stay null.
         */
        private Integer medicao;
        private String valor_liquidacao;
        private String data_liquidacao;
        private String documento_fiscal;
        private String enviado_fase_iv;

		public String getEmpenho() {
			return empenho;
		}

		public void setEmpenho(String empenho) {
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

		public Integer getMedicao() {
			return medicao;
		}

		public void setMedicao(Integer medicao) {
			this.medicao = medicao;
		}

		public String getValor_liquidacao() {
			return valor_liquidacao;
		}

		public void setValor_liquidacao(String valor_liquidacao) {
			this.valor_liquidacao = valor_liquidacao;
		}

		public String getData_liquidacao() {
			return data_liquidacao;
		}

		public void setData_liquidacao(String data_liquidacao) {
			this.data_liquidacao = data_liquidacao;
		}

		public String getDocumento_fiscal() {
			return documento_fiscal;
		}

		public void setDocumento_fiscal(String documento_fiscal) {
			this.documento_fiscal = documento_fiscal;
		}

		public String getEnviado_fase_iv() {
			return enviado_fase_iv;
		}

		public void setEnviado_fase_iv(String enviado_fase_iv) {
			this.enviado_fase_iv = enviado_fase_iv;
		}

    }

}
