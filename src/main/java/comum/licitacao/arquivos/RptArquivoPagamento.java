/*
 * Builds the data and header parameters for a Jasper report of payments on commitments linked to a
 * bidding process. Rows are chosen either for one process or for a date range, and optionally by
 * whether each payment was sent in phase IV. When a Processo is given, the constructor and
 * getRelatorio both call completaProcesso to fill its missing number or identifiers before
 * getWhere reads them. getRelatorio puts the same filter into both branches of a UNION, rewrites
 * the caller's ordering for the outer query and maps each row to a Tabela bean, which
 * obterFonteDados wraps for the template.
 */
package comum.licitacao.arquivos;

import componente.Acesso;
import componente.EddyDataSource.Query;

import static componente.Util.mascarar;
import static componente.Util.parseBrStrToDate;
import static componente.Util.parseDateToXML;
import static componente.Util.parseSqlToBrDate;
import static componente.Util.parseSqlToBrFloat;
import static componente.Util.quotarStr;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptArquivoPagamento extends ModeloAbstratoRelatorio{
    
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    private final Processo processo;
    private final String data_inicial;
    private final String data_final;
    private final String listar;
    /**
     * Not final because getRelatorio rewrites it in place. It is appended straight after the
     * derived table's closing parenthesis, so it must carry its own ORDER BY keyword or be empty.
     */
    private String orderBy;
    
    
    public RptArquivoPagamento(Acesso acesso, String id_orgao, int id_exercicio, Processo processo, String data_inicial, String data_final, String listar, String orderBy) {
        super(1, "/rpt/arquivo_pagamento_iv.jasper");
        
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.processo = processo;
        this.data_final = data_final;
        this.data_inicial = data_inicial;
        this.listar = listar;
        this.orderBy = orderBy;
        
        // Resolving the process here lets getFiltro show the process number even when the caller
        // gave only the bidding id and modality.
        if (processo != null)
            completaProcesso();
    }
    
    
    private List getRelatorio() {
        
        // The lookup runs again just before getWhere, which needs the bidding id, modality and
        // process number all set.
        if (this.processo != null)
            completaProcesso();
        
        // The first branch takes payments recorded against the commitment's own ID_REGEMPENHO. The
        // second joins each commitment to rows with the same ID_EMPENHO, exercise and organ,
        // NUMERO above zero and TIPO_DESPESA other than 'EMO', and takes their payments. It shows
        // that row's ID_EMPENHO and NUMERO but the first commitment's contract, registry and
        // adjustment code. getWhere fits both branches because each defines the E, PA and P
        // aliases, and UNION drops rows repeated across them.
        String sql = "SELECT ID_EMPENHO, NUMERO, ID_ATAREGISTRO, ID_CONTRATO, CODIGO_AJUSTE, \n"
                + "VALOR, DATA, ENVIADO_FASE_IV, ID_PROCESSO, ID_LICITACAO FROM("
                + "SELECT E.ID_EMPENHO, E.NUMERO, E.ID_ATAREGISTRO, E.ID_CONTRATO, E.CODIGO_AJUSTE, \n"
                + "PA.VALOR, PA.DATA, PA.ENVIADO_FASE_IV, E.ID_PROCESSO, E.ID_LICITACAO \n"
                + "FROM CONTABIL_EMPENHO E \n"
                + "    INNER JOIN CONTABIL_PAGAMENTO PA ON PA.ID_REGEMPENHO = E.ID_REGEMPENHO \n"
                + "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n"
                + "        AND P.ID_ORGAO = E.ID_ORGAO \n"
                + "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n"
                + "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "WHERE" + getWhere() + "UNION\n"
                + "SELECT E2.ID_EMPENHO, E2.NUMERO, E.ID_ATAREGISTRO, E.ID_CONTRATO, E.CODIGO_AJUSTE, \n"
                + "PA.VALOR, PA.DATA, PA.ENVIADO_FASE_IV, E.ID_PROCESSO, E.ID_LICITACAO \n"
                + "FROM CONTABIL_EMPENHO E\n"
                + "\tINNER JOIN CONTABIL_EMPENHO E2 ON E2.ID_EMPENHO = E.ID_EMPENHO\n"
                + "\t\tAND E2.NUMERO > 0\n"
                + "\t\tAND E2.TIPO_DESPESA <> 'EMO' \n"
                + "             AND E2.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "             AND E2.ID_ORGAO = E.ID_ORGAO \n"
                + "    INNER JOIN CONTABIL_PAGAMENTO PA ON PA.ID_REGEMPENHO = E2.ID_REGEMPENHO \n"
                + "    INNER JOIN LICITACAO_PROCESSO P ON P.ID_PROCESSO = E.ID_LICITACAO \n"
                + "    \tAND P.ID_ORGAO = E.ID_ORGAO \n"
                + "        AND P.ID_MODALIDADE = E.ID_MODALIDADE \n"
                + "        AND P.ID_EXERCICIO = E.ID_EXERCICIO \n"
                + "WHERE " + getWhere() + ")";

                
        /* Ata de registro agrupa primeiro o que tem e depois o que não tem */
        orderBy = orderBy.replace("A.ID_ATAREGISTRO", 
                "CASE WHEN ID_ATAREGISTRO IS NULL THEN 1 ELSE 0 END, ID_ATAREGISTRO");
        
        /* Contrato agrupa primeiro o que tem e depois o que não tem */
        orderBy = orderBy.replace("C.ID_CONTRATO", 
                "CASE WHEN ID_CONTRATO IS NULL THEN 1 ELSE 0 END, ID_CONTRATO");
        
        /* Processo agrupa primeiro o que tem e depois o que não tem */
        orderBy = orderBy.replace("P.PROCESSO", 
                "CASE WHEN ID_PROCESSO IS NULL THEN 1 ELSE 0 END, ID_PROCESSO");
        
        // The outer SELECT has no table aliases, so each prefixed sort key is mapped to a bare
        // column of the derived table. P.ID_PROCESSO becomes ID_LICITACAO because the join sets
        // P.ID_PROCESSO = E.ID_LICITACAO. For example, ORDER BY C.ID_CONTRATO turns into ORDER BY
        // CASE WHEN ID_CONTRATO IS NULL THEN 1 ELSE 0 END, ID_CONTRATO, so rows with a contract
        // sort as 0, ahead of those without.
        orderBy = orderBy.replace("P.ID_PROCESSO", 
                "CASE WHEN ID_LICITACAO IS NULL THEN 1 ELSE 0 END, ID_LICITACAO");
        
        sql += orderBy;
        
        List lista = new ArrayList();
        
        Query qry = acesso.newQuery(sql);
        
        // The total is set before the loop so each incrementarProgresso call advances against it.
        super.setQuantidadeRegistro(qry.getRowCount());
                
        while (qry.next()) {
            
            Tabela tab = new Tabela();
            // Example: ID_EMPENHO 120 with NUMERO 3 shows "120 - 3"; with NUMERO 0 it shows only
            // "120".
            tab.setEmpenho(qry.getInt("ID_EMPENHO") + (qry.getInt("NUMERO") > 0 ? " - " + qry.getInt("NUMERO") : "") );
            // A null id gives an empty cell instead of reaching mascarar.
            tab.setAta_registro(qry.getString("ID_ATAREGISTRO") != null ? mascarar("####/####", qry.getString("ID_ATAREGISTRO")) : "");
            tab.setContrato(qry.getString("ID_CONTRATO") != null ? mascarar("####/####", qry.getString("ID_CONTRATO")) : "");
            tab.setCodigo_ajuste(qry.getString("CODIGO_AJUSTE"));
            tab.setValor_pagamento(parseSqlToBrFloat(qry.getDouble("VALOR")));
            tab.setData_pagamento(parseSqlToBrDate(qry.getDate("DATA")));
            // Only the exact value "S" shows Sim; null or any other flag shows Não.
            tab.setEnviado_fase_iv("S".equals(qry.getString("ENVIADO_FASE_IV")) ? "Sim" : "Não");
            
            lista.add(tab);
            
            super.incrementarProgresso();
        }

        // An empty bean keeps the data source from being empty when no payment matches.
        if (lista.isEmpty()) {
            lista.add(new Tabela());
        }
        
        return lista;
    }

    
    @Override
    @SuppressWarnings("UseSpecificCatch")
    protected void parametrosRelatorio(Map parametros) {
        try{
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, ESTADO \n"
                    + "FROM CONTABIL_ORGAO \n"
                    + "WHERE ID_ORGAO = " + quotarStr(id_orgao);
            
            Query qry = acesso.newQuery(sql);
            qry.next();

            String orgao = qry.getString(1);
            byte[] brasao_bytes = qry.getBytes(2);
            String estado = qry.getString(3);
            if (brasao_bytes != null) {
                // The image is decoded only when bytes are stored; otherwise "logo" gets the image
                // of the empty icon.
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("filtro", getFiltro());
                        
        } catch (Exception ex) {
            // Checked failures are wrapped so the override needs no throws clause.
            throw new RuntimeException(ex);
        }
    }
    
    
    /**
     * Header text: the process number once completaProcesso has run, or the date strings exactly
     * as given.
     */
    private String getFiltro() {
        
        if (processo != null)
            return "Pagamento de Empenhos do Processo : " + processo.getProcesso();
        
        return "Intervalo: " + data_inicial + " à " + data_final;
    }
    
    
    /**
     * In date mode, Brazilian-format dates go through parseBrStrToDate and parseDateToXML, are
     * quoted and compared with the commitment's E.DATA. In process mode, the bidding id, modality
     * and process number must all match. listar "T" adds no flag test and "E" keeps
     * PA.ENVIADO_FASE_IV = 'S'. Any other value keeps rows whose flag, with null read as 'N', is
     * not 'S'. The organ is always required; the exercise is added only in process mode.
     */
    private String getWhere() {

        String retorno;
        
        if (processo == null)
            retorno = " E.DATA BETWEEN " + quotarStr(parseDateToXML(parseBrStrToDate(data_inicial))) + " AND " + quotarStr(parseDateToXML(parseBrStrToDate(data_final))) + "\n";
        else
            retorno = " P.ID_PROCESSO = " + quotarStr(processo.getLicitacao()) + "\n"
                    + "    AND P.ID_MODALIDADE = " + processo.getIdModalidade() + "\n"
                    + "    AND P.PROCESSO = " + quotarStr(processo.getProcesso()) + "\n"
                    ;
        
        
        if (!listar.equals("T")) {
            retorno += "    AND " + (listar.equals("E") ? "PA.ENVIADO_FASE_IV = " : "COALESCE(PA.ENVIADO_FASE_IV, 'N') <> ") + "'S'";
        }
        
        retorno += "    AND P.ID_ORGAO = " + quotarStr(id_orgao) + "\n"
                + (processo != null ? "    AND P.ID_EXERCICIO = " + id_exercicio + "\n" : "");
    
        return retorno; 
    }
    
    
    /**
     * Fills in whichever side of the process the caller left out, within this organ and exercise.
     * With no process number, PROCESSO is read by bidding id and modality; otherwise ID_PROCESSO
     * and ID_MODALIDADE are read by the number. Only the first row is used, and with no row the
     * object stays as passed. The caller's Processo is changed in place and returned.
     */
    private Processo completaProcesso() {
        
        String sql = ( processo.getProcesso() == null ? 
                "SELECT PROCESSO \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE ID_PROCESSO = " + quotarStr(processo.getLicitacao()) + "\n"
                + "    AND ID_MODALIDADE = " + processo.getIdModalidade()
                
                : "SELECT ID_PROCESSO, ID_MODALIDADE \n"
                + "FROM LICITACAO_PROCESSO \n"
                + "WHERE PROCESSO = " + quotarStr(processo.getProcesso()) + "\n" );
        
        sql += "    AND ID_ORGAO = " + quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        
        Query qry;
        qry = acesso.newQuery(sql);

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

    
    @Override
    @SuppressWarnings("UseSpecificCatch")
    protected JRDataSource obterFonteDados() {
        try {
            // Any failure while building the rows is printed, and null is returned instead of a
            // data source.
            return new JRBeanCollectionDataSource(getRelatorio());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    
    /**
     * Row bean the template reads through its getters. Every value is already formatted text, and
     * a new instance with all fields null serves as the placeholder row.
     */
    public class Tabela {

        private String empenho;
        private String ata_registro;
        private String contrato;
        private String codigo_ajuste;
        private String valor_pagamento;
        private String data_pagamento;
        private String enviado_fase_iv;

        public Tabela() {

        }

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

        public String getValor_pagamento() {
            return valor_pagamento;
        }

        public void setValor_pagamento(String valor_pagamento) {
            this.valor_pagamento = valor_pagamento;
        }

        public String getData_pagamento() {
            return data_pagamento;
        }

        public void setData_pagamento(String data_pagamento) {
            this.data_pagamento = data_pagamento;
        }

        public String getEnviado_fase_iv() {
            return enviado_fase_iv;
        }

        public void setEnviado_fase_iv(String enviado_fase_iv) {
            this.enviado_fase_iv = enviado_fase_iv;
        }

    }

}
