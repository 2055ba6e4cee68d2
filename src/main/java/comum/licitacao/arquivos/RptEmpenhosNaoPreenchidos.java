/*
 * Builds a report of expense commitments that have no adjustment record, for one organ within a
 * date range, and feeds it to the report engine. The engine-facing overrides call into private
 * helpers: the data-source override runs the main query, whose WHERE clause is assembled from the
 * status filter and a value threshold read from purchase parameters, and wraps each row in a bean.
 * The parameter override separately loads the organ's name, state and crest image for the report
 * header. Dates arrive in Brazilian text form and are converted for SQL.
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
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptEmpenhosNaoPreenchidos extends ModeloAbstratoRelatorio {

    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    private final String data_inicial;
    private final String data_final;
    /**
     * Status filter: "T" keeps all rows, "E" keeps only rows flagged as sent, any other value
     * keeps only unsent rows; must not be null, since getWhere calls equals on it.
     */
    private final String listar; 

    public RptEmpenhosNaoPreenchidos(Acesso acesso, String id_orgao, int id_exercicio, String data_inicial, String data_final, String listar) {
        super(1, "/rpt/arquivo_empenho_nao_preenchido_iv.jasper");
        this.acesso = acesso;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.data_inicial = data_inicial;
        this.data_final = data_final;
        this.listar = listar;
    }

    /**
     * The LEFT JOIN to AJUSTE_EMPENHO plus "A.ID_AJUSTE IS NULL" keeps only commitments with no
     * matching adjustment; the process join is also LEFT, so PROCESSO may be null.
     */
    private List getRelatorio() {
        String sql = "SELECT E.ID_EMPENHO, E.DATA, P.PROCESSO, E.VALOR, E.TIPO_DESPESA \n" +
                "FROM CONTABIL_EMPENHO E \n" +
                "    LEFT JOIN AJUSTE_EMPENHO A ON A.ID_EMPENHO = E.ID_EMPENHO \n" +
                "        AND A.ID_ORGAO = E.ID_ORGAO \n" +
                "        AND A.EXERCICIO_EMPENHO = E.ID_EXERCICIO \n" +
                "    LEFT JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n" +
                "        AND P.ID_ORGAO = E.ID_ORGAO \n" +
                "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n" +
                "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n" +
                "WHERE A.ID_AJUSTE IS NULL AND" + getWhere();

        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        // The row count is set before iterating so each incrementarProgresso call advances a
        // progress total that is already known.
        super.setQuantidadeRegistro(qry.getRowCount());

        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setEmpenho(qry.getInt("ID_EMPENHO"));
            tab.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));
            tab.setProcesso(qry.getString("PROCESSO"));
            tab.setValor(Util.parseSqlToBrFloat(qry.getDouble("VALOR")));
            tab.setTipo(qry.getString("TIPO_DESPESA"));
            
            lista.add(tab);
            
            super.incrementarProgresso();
        }
        
        // An empty result is replaced by one blank bean, so the report engine always receives at
        // least one record.
        if (lista.isEmpty())
            lista.add(new Tabela());

        return lista;
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            ImageIcon brasao = new ImageIcon();
            String orgao = "";
            String estado = "";
            String sql = "SELECT NOME, BRASAO, ESTADO \n" +
            		     "FROM CONTABIL_ORGAO \n" +
            		     "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);

            EddyDataSource.Query qry = acesso.newQuery(sql);

            // The result of next() is not checked; if the organ is missing, the getters fail and
            // the catch below rethrows the error as a RuntimeException.
            qry.next();
            orgao = qry.getString(1);

            byte[] brasao_bytes = qry.getBytes(2);
            estado = qry.getString(3);

            // Without crest bytes the icon keeps no image, so the "logo" parameter is null.
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("filtro", "Intervalo: " + data_inicial + " à " + data_final);

        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private String getWhere() {
        // Dates go from Brazilian text to Date, then to XML (ISO) form, and are quoted; BETWEEN
        // includes both ends.
        String retorno = " E.DATA BETWEEN " + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_inicial))) + " AND " + Util.quotarStr(Util.parseDateToXML(Util.parseBrStrToDate(data_final))) + "\n";
        
        if (!listar.equals("T"))
            if (listar.equals("E"))
                retorno +="    AND E.ENVIADO_FASE_IV = 'S' \n";
            else
                retorno +="    AND (E.ENVIADO_FASE_IV IS NULL OR E.ENVIADO_FASE_IV <> 'S') \n";
        
        // The threshold is 250 times the UFESP value; with the fallback 26.59 the condition
        // becomes "E.VALOR > 6647.5".
        retorno += "    AND E.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                   "    AND E.TIPO_DESPESA IN('EMO', 'EMR') \n" +
                   "    AND (E.ID_CONTRATO IS NULL OR E.ID_CONTRATO = '') \n" +
                   "    AND (E.ID_ATAREGISTRO IS NULL OR E.ID_ATAREGISTRO = '') \n" +
                   "    AND E.ID_MODALIDADE = 5 \n" +
                   "    AND E.VALOR > " + 250 * getValorUfesp() + "\n" +
                   "ORDER BY E.ID_EMPENHO, E.NUMERO" ;
        
        return retorno;
    }
    
    /**
     * Reads VALOR_UFESP for this organ and year; only a positive stored value is returned, while a
     * missing row or a value of zero or below falls through to the fixed value.
     */
    private double getValorUfesp(){
        String sql =  "SELECT VALOR_UFESP \n" +
                      "FROM COMPRA_PARAMETRO \n" +
                      "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                      " AND ID_EXERCICIO = " + id_exercicio; 
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (qry.next()){
             if(qry.getDouble("VALOR_UFESP") > 0)
                return qry.getDouble("VALOR_UFESP");
        }
            
        // The notice is queued on the Swing event thread, so the report build continues without
        // waiting for the user.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                Util.mensagemInformacao("O valor da UFESP não foi preenchido no compras, foi utilizado o valor de R$26,53 referente ao exercício de 2019");
            }
        });

        double valor_ufesp = 26.59;        
        
        return valor_ufesp;
    }

    @Override
    protected JRDataSource obterFonteDados() {

        // Any failure is printed and null is returned instead of a data source.
        try {
            return new JRBeanCollectionDataSource(getRelatorio());

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Bean read by property name through JRBeanCollectionDataSource; date and value hold already
     * formatted text.
     */
    public class Tabela {

        private int empenho;
        private String data;
        private String processo;
        private String valor;
        private String tipo;

        public int getEmpenho() {
            return empenho;
        }

        public void setEmpenho(int empenho) {
            this.empenho = empenho;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public String getTipo() {
            return tipo;
        }

        /**
         * Maps "EMO" and "EMR" to display labels and anything else to "Outros"; a null code throws
         * a NullPointerException from the switch.
         */
        public void setTipo(String tipo) {
            switch(tipo){
                case "EMO":
                    this.tipo = "Orçamentário";
                    break;
                case "EMR":
                    this.tipo = "Restos";
                    break;
                default:
                    this.tipo = "Outros";
            }      
        }
    }
}
