/*
 * Supplies the parameters and rows of a contract balance report to ModeloAbstratoRelatorio, which
 * receives the template path caminho. parametrosRelatorio builds the header from the
 * CONTABIL_ORGAO row and the user and date stamp. obterFonteDados runs the caller's SQL and keeps
 * a running commitment and payment balance per contract. It turns each row into a map for a
 * JRMapCollectionDataSource. The caller's SQL must return each contract's rows consecutively and
 * expose the columns read there.
 */
package comum.contrato;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

public class RptSaldoContrato extends ModeloAbstratoRelatorio {

    private Acesso acesso;
    /**
     * Caller-supplied query. It must provide ID_CONTRATO, VL_CONTRATO, VL_ADITAMENTO, NUM_EMPENHO,
     * TIPO_DESPESA, VL_EMPENHO and VL_PAGO, plus DATA or FORNECEDOR for the templates checked
     * below.
     */
    private String sql;
    private String titulo;
    private String idOrgao;
    private String nomeUsuario;
    private String caminho;
    /**
     * Only passed on as a report parameter; no rows are filtered by it here.
     */
    private boolean apenasNegativo;

    public RptSaldoContrato(Acesso acesso, String sql, String titulo, String idOrgao, String nomeUsuario, String caminho, boolean apenasNegativo) {
        super(0, caminho);
        this.acesso = acesso;
        this.sql = sql;
        this.titulo = titulo;
        this.idOrgao = idOrgao;
        this.nomeUsuario = nomeUsuario;
        this.caminho = caminho;
        this.apenasNegativo = apenasNegativo;
    }

    protected void parametrosRelatorio(Map parametros) {

        // Any failure, including no CONTABIL_ORGAO row for idOrgao, is rethrown unchecked.
        try {
            String setor = null;
            String estado = null;
            String orgao = null;

            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            qry.next();

            orgao = qry.getString(1);
            estado = qry.getString(4);
            byte[] brasao_bytes = qry.getBytes(2);
            ImageIcon brasao = new ImageIcon();
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // Gives the user name, " - " and the current date formatted by Util.parseSqlToBrDate.
            String usuarioData = nomeUsuario + " - ";
            usuarioData += Util.parseSqlToBrDate(new Date());
            parametros.put("usuarioData", usuarioData);
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("setor", setor);
            parametros.put("estado", estado);
            parametros.put("titulo", "Saldo de contrato - " + titulo);
            parametros.put("apenasNegativo", apenasNegativo);
            qry.getStatement().close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    protected JRDataSource obterFonteDados() {
        //Cria um ArrayList para armazenar todos os parâmetros necessários para a impressão de cada item do relatório
        ArrayList<HashMap> lst = new ArrayList<HashMap>();
        try {

            // Uses its own connection from novaTransacao, closed in the finally block even when
            // reading fails.
            Connection c = acesso.novaTransacao();
            try {
                ResultSet rs = c.createStatement().executeQuery(this.sql);
                Double saldoEmpenhado = null;
                Double saldoPagamento = null;
                String idContrato = null;
                while (rs.next()) {
                    // A new ID_CONTRATO resets both balances. If a contract's rows were not
                    // adjacent, its balance would restart from the full value.
                    if (idContrato == null || !idContrato.equals(rs.getString("ID_CONTRATO"))) {
                        idContrato = rs.getString("ID_CONTRATO");
                        saldoEmpenhado = null;
                        saldoPagamento = null;
                    }

                    HashMap fields = new HashMap();

                    //Acrescenta os parâmetros necessários
                    fields.put("numContrato", idContrato);

                    double valorContrato = rs.getDouble("VL_CONTRATO");
                    fields.put("valorContrato", valorContrato);

                    double valorAditamento = rs.getDouble("VL_ADITAMENTO");
                    fields.put("valorAditamento", valorAditamento);

                    // SaldoContrato.jasper takes the row's DATA column. Other templates take
                    // getData's latest end date, at one extra query per row.
                    fields.put("dtEmpenhado",caminho.equals("/rpt/SaldoContrato.jasper")?rs.getDate("DATA"):getData(idContrato));
                   
                    if (caminho.equals("/rpt/SaldoContratoSinteticoFornecedor.jasper")){
                        fields.put("fornecedor", rs.getString("FORNECEDOR"));
                    }
                    
                    // Appends the short code from getHistorico. An unknown or null type leaves
                    // only a trailing space.
                    fields.put("numEmpenho", rs.getString("NUM_EMPENHO") + " " + getHistorico(rs.getString("TIPO_DESPESA")));

                    double valorEmpenho = rs.getDouble("VL_EMPENHO");
                    fields.put("valorEmpenho", valorEmpenho);

                    double valorPago = rs.getDouble("VL_PAGO");
                    fields.put("valorPago", valorPago);

                    //Calcula os saldos
                    if (saldoEmpenhado == null) {
                        // With a contract of 1000 and an aditamento of 200, a first row of 500
                        // committed and 300 paid gives 700 and 900. A second row of 400 and 100
                        // then gives 300 and 800.
                        saldoEmpenhado = (valorContrato + valorAditamento) - valorEmpenho;
                        saldoPagamento = (valorContrato + valorAditamento) - valorPago;
                    } else {
                        saldoEmpenhado = saldoEmpenhado - valorEmpenho;
                        saldoPagamento = saldoPagamento - valorPago;
                    }

                    // Only saldoEmpenhado gets 0.005 added before Util.truncarValor with two
                    // places. The next row subtracts from that adjusted value, while
                    // saldoPagamento carries on unadjusted.
                    saldoEmpenhado = Util.truncarValor(saldoEmpenhado + 0.005, 2);

                    // Negative balances are shown as 0, but the negative running value is kept for
                    // the next row.
                    fields.put("saldoEmpenhado", saldoEmpenhado < 0.00 ? 0.00 : saldoEmpenhado);
                    fields.put("saldoPagamento", saldoPagamento < 0.00 ? 0.00 : saldoPagamento);

                    lst.add(fields);
                }

            } finally {
                c.close();
            }


        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }


        //Cria a fonte de dados com base na criação acima
        JRDataSource ds = new JRMapCollectionDataSource((java.util.Collection) lst);

        //Retorna a fonte de dados (Sem contato algum com a base de dados!)
        return ds;
    }

    /**
     * Maps six TIPO_DESPESA codes to two-letter labels. Null or any other code gives an empty
     * string.
     */
    private String getHistorico(String tipo) {
        if (tipo == null) {
            return "";
        }
        if (tipo.equals("EMO")) {
            return "EO";
        }
        if (tipo.equals("EME")) {
            return "EE";
        }
        if (tipo.equals("EMR")) {
            return "ER";
        }
        if (tipo.equals("SER")) {
            return "SR";
        }
        if (tipo.equals("SEE")) {
            return "SE";
        }
        if (tipo.equals("SEO")) {
            return "SO";
        }
        return "";
    }
    
    /**
     * Returns the latest DT_TERMINO among this idOrgao's contracts whose ID_CONTRATO starts with
     * Util.desmascarar of idContrato, so every row sharing that prefix counts.
     */
    private Date getData(String idContrato) {
        
        
        String sql = " SELECT MAX(C.DT_TERMINO) \n" +
                "FROM CONTABIL_CONTRATO C\n" +
                "WHERE C.ID_CONTRATO LIKE '" + Util.desmascarar("####/####", idContrato) + "%'" +
                "\nAND C.ID_ORGAO = " + Util.quotarStr(idOrgao);
        
        Vector v = acesso.getMatrizPura(sql);
        
        // MAX returns one row, possibly NULL, which is passed to Util.extrairDate. The empty check
        // only covers getMatrizPura returning no rows.
        if(v.isEmpty()) return null;
        return Util.extrairDate( ( (Object[])v.get(0))[0]);
        
    }
}
