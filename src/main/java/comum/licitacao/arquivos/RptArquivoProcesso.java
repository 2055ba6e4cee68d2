/*
 * Builds the data and header parameters for a Jasper report of bidding processes, chosen either as
 * one process or by homologation date. The list can also be filtered by the QUARTA_FASE flag. When
 * a Processo is given, completaProcesso fills its missing number or identifiers in the constructor
 * and again before the query. getWhere builds the filter and appends the caller's ordering,
 * getRelatorio maps each row to a Tabela bean, and obterFonteDados wraps the list for the
 * template. parametrosRelatorio loads the organ's name, coat of arms and state for the header.
 */
package comum.licitacao.arquivos;

import componente.Acesso;
import componente.EddyDataSource.Query;

import static componente.Util.mascarar;
import static componente.Util.parseBrStrToDate;
import static componente.Util.parseDateToXML;
import static componente.Util.parseSqlToBrDate;
import static componente.Util.quotarStr;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptArquivoProcesso extends ModeloAbstratoRelatorio{
    
    private final Acesso acesso;
    private final String id_orgao;
    private final int id_exercicio;
    private final Processo processo;
    private final String data_inicial;
    private final String data_final;
    private final String listar;
    /**
     * Appended unchanged at the end of getWhere, so it must carry its own ORDER BY keyword or be
     * empty; it can use the P and M aliases of the query.
     */
    private final String orderBy;
    
    
    public RptArquivoProcesso(Acesso acesso, String id_orgao, int id_exercicio, Processo processo, String data_inicial, String data_final, String listar, String orderBy) {
        super(1, "/rpt/arquivo_processo_iv.jasper");
        
        this.acesso = acesso;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.processo = processo;
        this.data_final = data_final;
        this.data_inicial = data_inicial;
        this.listar = listar;
        this.orderBy = orderBy;
        
        if (processo != null)
            completaProcesso();
    }
    
    
    private List getRelatorio() {
        
        if (this.processo != null)
            completaProcesso();
        
        // LICITACAO_MODALIDADE is joined only to show the modality name. getWhere supplies both
        // filter and ordering, so nothing may follow it.
        String sql = "SELECT P.PROCESSO, P.ID_PROCESSO, P.CODIGO_SYRIRIA, M.NOME, P.DT_HOMOLOGACAO, P.QUARTA_FASE \n"
                + "FROM LICITACAO_PROCESSO P "
                + "    INNER JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE \n"
                + "WHERE " + getWhere();
        
        List lista = new ArrayList();
        
        Query qry = acesso.newQuery(sql);
        
        super.setQuantidadeRegistro(qry.getRowCount());
                
        while (qry.next()) {
            
            Tabela tab = new Tabela();
            tab.setProcesso(qry.getString("PROCESSO"));
            tab.setLicitacao(mascarar("####/####", qry.getString("ID_PROCESSO")));
            tab.setCodigo_licitacao(qry.getString("CODIGO_SYRIRIA"));
            tab.setModalidade(qry.getString("NOME"));
            tab.setData_homologacao(parseSqlToBrDate(qry.getDate("DT_HOMOLOGACAO")));
            // Only "S" shows Sim; null or any other value shows Não, the same rule the filter uses
            // for rows not sent.
            tab.setEnviado_fase_iv("S".equals(qry.getString("QUARTA_FASE")) ? "Sim" : "Não");
            
            lista.add(tab);
            
            super.incrementarProgresso();
        }

        // A placeholder bean keeps the data source non-empty when no process matches.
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
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("filtro", getFiltro());
                        
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    
    /**
     * Header text: the process number once completaProcesso has run, or the date strings as given.
     */
    private String getFiltro() {
        
        if (processo != null)
            return "Processo: " + processo.getProcesso();
        
        return "Intervalo: " + data_inicial + " à " + data_final;
    }
    
    
    /**
     * In date mode, Brazilian-format dates are converted by parseBrStrToDate and parseDateToXML,
     * quoted and compared with P.DT_HOMOLOGACAO. In process mode, the bidding id, modality and
     * process number must all match. The organ is always required, and the exercise only in
     * process mode.
     */
    private String getWhere() {

        String retorno;
        
        if (processo == null)
            retorno = " P.DT_HOMOLOGACAO BETWEEN " + quotarStr(parseDateToXML(parseBrStrToDate(data_inicial))) + " AND " + quotarStr(parseDateToXML(parseBrStrToDate(data_final))) + "\n";
        else
            retorno = " P.ID_PROCESSO = " + quotarStr(processo.getLicitacao()) + "\n"
                    + "    AND P.ID_MODALIDADE = " + processo.getIdModalidade() + "\n"
                    + "    AND P.PROCESSO = " + quotarStr(processo.getProcesso()) + "\n"
                    ;
        
        if (!listar.equals("T")) {
            
            // Example: listar "E" keeps QUARTA_FASE = 'S'. Any value other than "T" or "E" keeps
            // null or non-'S' flags, since a bare <> 'S' would drop the nulls.
            if (listar.equals("E"))
                retorno += "    AND P.QUARTA_FASE = 'S' \n";
            
            else
                retorno += "    AND (P.QUARTA_FASE IS NULL OR P.QUARTA_FASE <> 'S') \n";
            
            
        }
        
        retorno += "    AND P.ID_ORGAO = " + quotarStr(id_orgao) + "\n"
                + (processo != null ? "    AND P.ID_EXERCICIO = " + id_exercicio + "\n" : "");
        
        // The ordering goes last so that it ends the statement.
        retorno += orderBy;
    
        return retorno; 
    }
    
    
    /**
     * Works the same way as in the payment report. Within this organ and exercise, it reads the
     * process number from the bidding id and modality, or those two from the number. It updates
     * the caller's Processo in place from the first row, and with no row it leaves the object
     * unchanged.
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
     * Row bean the template reads through its getters; every value is preformatted text.
     */
    public class Tabela {

        private String processo;
        private String licitacao;
        private String codigo_licitacao;
        private String modalidade;
        private String data_homologacao;
        private String enviado_fase_iv;

        public Tabela() {

        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getCodigo_licitacao() {
            return codigo_licitacao;
        }

        public void setCodigo_licitacao(String codigo_licitacao) {
            this.codigo_licitacao = codigo_licitacao;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getData_homologacao() {
            return data_homologacao;
        }

        public void setData_homologacao(String data_homologacao) {
            this.data_homologacao = data_homologacao;
        }

        public String getEnviado_fase_iv() {
            return enviado_fase_iv;
        }

        public void setEnviado_fase_iv(String enviado_fase_iv) {
            this.enviado_fase_iv = enviado_fase_iv;
        }

    }

}
