/*
 * Builds the "Contratos Firmados" report for one idOrgao and either shows it in a viewer or sends
 * it straight to the printer. The constructor stores the filters and opens a progress dialog at
 * once, so exibirRelatorio must follow to hide and dispose of it. exibirRelatorio reads the header
 * data from CONTABIL_ORGAO and calls getRelatorio to turn each contract row into a Tabela bean. It
 * then fills the compiled template with those beans. getRelatorio calls getEmpenhado and
 * getPagamento once per contract to derive the balances, and advances the shared progress dialog
 * as it goes.
 */
package comum.contrato;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptContratoFirmado {
    
    private Acesso acesso;
    private DlgProgresso progress;
    
    /**
     * True opens the filled report in a JasperViewer; false prints it at once without a print
     * dialog.
     */
    private Boolean ver_tela = true;
    /**
     * Holds the last contract query built by getRelatorio, which prints it to the console before
     * running it.
     */
    private String cmd = "";
    private String idOrgao;
    private Integer idExercicio;
    /**
     * 0 keeps contracts whose DT_TERMINO is after today, 1 keeps those ending today or earlier,
     * and any other value adds no date filter.
     */
    private Integer modalidade;
    
    public RptContratoFirmado(Acesso acesso, Boolean visualizar, String idOrgao, int idExercicio, int modalidade) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.idOrgao = idOrgao;
        this.idExercicio = idExercicio;
        this.modalidade = modalidade;
        // The dialog has no owner and is painted right away through update(getGraphics()), so it
        // appears before the queries below run on this same thread.
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }
    
    public void exibirRelatorio() {
        
        String setor = null;
        String estado= null;
        String orgao= null;
        
        // Only the first row is read. If there is no row or a column read fails, the exception is
        // printed and orgao, estado and the logo bytes stay null, but the report is still
        // produced.
        String sql = "SELECT NOME, BRASAO, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(idOrgao);
        ResultSet qry = acesso.getQuery(sql);
        
        byte[] brasao_bytes = null;
        
        try {
            qry.next();
            orgao= qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(3);
       }
        catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        // An empty icon is used when BRASAO is null, so the logo parameter comes from that icon
        // instead.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null)
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        
        
        List lista = getRelatorio();
        
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("estado", estado);
        // setor is never assigned, so the template always gets null here; periodo is always an
        // empty string.
        parametros.put("setor", setor);
        parametros.put("logo", brasao.getImage());
        parametros.put("titulo", "Contratos Firmados");
        parametros.put("periodo","");
        
        JasperPrint impressao = null;
        
        try {
            // The progress dialog is hidden before filling so it does not sit over the viewer; it
            // is disposed only at the end of the method.
            progress.setVisible(false);
            InputStream input = this.getClass().getResourceAsStream("/rpt/contrato_firmado.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            if (ver_tela) {
                // false means closing the viewer window does not exit the application.
                JasperViewer viewer = new JasperViewer(impressao,false);
                viewer.setVisible(true);
            }
            else
                JasperPrintManager.printReport(impressao, false);
        }
        catch (Exception e) {
            // Any failure while loading the template, filling or printing ends here, with an error
            // dialog and a console message.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", javax.swing.JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        
        // Reached on success and on a caught failure alike, because the try above swallows every
        // Exception.
        progress.dispose();
        
    }
    
    /**
     * Returns one Tabela per contract row of idOrgao whose SITUACAO is 1 or null, filtered by
     * modalidade. Each row costs two further queries for its committed and paid totals.
     */
    public List getRelatorio() {
        
        List lista = new ArrayList();
        String where ="";
        switch (modalidade) {
            case 0:
                where = "\n and C.DT_TERMINO > "+ Util.parseSqlDate(new Date());
                break;
            case 1:
                where = "\n and C.DT_TERMINO <= "+ Util.parseSqlDate(new Date());
                break;
        }
        
         // The substrings split ID_CONTRATO: for "0012202401", ID_CONTRATO_ is "00122024",
         // ANO_CONTRATO is "2024" and ADITIVO is "01". Rows are sorted by year, then number, then
         // aditivo.
         cmd = "SELECT substring(C.ID_CONTRATO FROM 1 FOR 8) as ID_CONTRATO_ ," +
                "substring(C.ID_CONTRATO FROM 5 FOR 4) as ANO_CONTRATO , C.ID_FORNECEDOR, F.NOME, C.VALOR, \n" +
                "substring(C.ID_CONTRATO FROM 9 FOR 2) as ADITIVO, C.ID_CONTRATO \n" +
                "from CONTABIL_CONTRATO C \n" +
                "inner join FORNECEDOR F on F.ID_FORNECEDOR = C.ID_FORNECEDOR and F.ID_ORGAO = C.ID_ORGAO\n" +
                "and C.ID_ORGAO = " + Util.quotarStr(idOrgao) + "\n" +
                "and (SITUACAO = 1 or SITUACAO IS NULL)"+
                 where+
                 "ORDER BY 2, 1, 6";
         System.out.println(cmd);
         EddyDataSource.Query qry = acesso.newQuery(cmd);
         
         // The maximum is the row count, and setProgress below starts at 0 and counts up by one
         // per row.
         progress.setMaxProgress(qry.getRowCount());
                  
         // With no rows the empty list is returned, and the report is filled from an empty data
         // source.
         if(qry.getRowCount() == 0)
             return lista;
         
         int i = 0;
         while(qry.next()) {
             progress.setProgress(i++);
             Tabela tab = new Tabela();
             
             // The number and year columns are joined and formatted with Util.mascarar and the
             // "####/####" pattern.
             tab.setContrato(Util.mascarar("####/####",qry.getString("ID_CONTRATO_")+qry.getString("ANO_CONTRATO")));
             // A non-empty ADITIVO replaces the label set above with the same text plus "-" and
             // the aditivo.
             if(!qry.getString("ADITIVO").equals("")){
                tab.setContrato(Util.mascarar("####/####",qry.getString("ID_CONTRATO_")+qry.getString("ANO_CONTRATO"))+"-"+qry.getString("ADITIVO"));
             }
             tab.setBeneficiario(qry.getString("NOME"));
             tab.setValor_contrato(qry.getDouble("VALOR"));
             // Both totals use the full ID_CONTRATO, including the aditivo part.
             double vl_empenhado = getEmpenhado(qry.getString("ID_CONTRATO"));
             double vl_pago = getPagamento(qry.getString("ID_CONTRATO"));
             tab.setValor_empenhado(vl_empenhado);
             tab.setValor_pago(vl_pago);
             // With a contract of 1000, 600 committed and 250 paid, saldo_empenhar is 400 and
             // saldo_pagar is 350. Both stay negative if more was committed or paid.
             tab.setSaldo_empenhar(tab.getValor_contrato()-tab.getValor_empenhado());
             tab.setSaldo_pagar(tab.getValor_empenhado()-tab.getValor_pago());

             lista.add(tab);             
         }
                         
         return lista;  
    }
    /**
     * Row bean for the report. JRBeanCollectionDataSource reads its JavaBean properties as report
     * fields, so renaming a getter breaks the matching template field. As an inner class, each
     * instance is tied to the enclosing report object.
     */
    public class Tabela {
        private String contrato;
        private String beneficiario;
        private double valor_contrato;
        private double valor_empenhado;
        private double saldo_empenhar;
        private double valor_pago;
        private double saldo_pagar;        
        public Tabela() {
        }
        /**
         * Getter for property contrato.
         * @return Value of property contrato.
         */
        public String getContrato() {
            return contrato;
        }
        /**
         * Setter for property contrato.
         * @param contrato New value of property contrato.
         */
        public void setContrato(String contrato) {
            this.contrato = contrato;
        }
        /**
         * Getter for property beneficiario.
         * @return Value of property beneficiario.
         */
        public String getBeneficiario() {
            return beneficiario;
        }
        /**
         * Setter for property beneficiario.
         * @param beneficiario New value of property beneficiario.
         */
        public void setBeneficiario(String beneficiario) {
            this.beneficiario = beneficiario;
        }
        /**
         * Getter for property valor_contrato.
         * @return Value of property valor_contrato.
         */
        public double getValor_contrato() {
            return valor_contrato;
        }
        /**
         * Setter for property valor_contrato.
         * @param valor_contrato New value of property valor_contrato.
         */
        public void setValor_contrato(double valor_contrato) {
            this.valor_contrato = valor_contrato;
        }
        /**
         * Getter for property valor_empenhado.
         * @return Value of property valor_empenhado.
         */
        public double getValor_empenhado() {
            return valor_empenhado;
        }
        /**
         * Setter for property valor_empenhado.
         * @param valor_empenhado New value of property valor_empenhado.
         */
        public void setValor_empenhado(double valor_empenhado) {
            this.valor_empenhado = valor_empenhado;
        }
        /**
         * Getter for property saldo_empenhar.
         * @return Value of property saldo_empenhar.
         */
        public double getSaldo_empenhar() {
            return saldo_empenhar;
        }
        /**
         * Setter for property saldo_empenhar.
         * @param saldo_empenhar New value of property saldo_empenhar.
         */
        public void setSaldo_empenhar(double saldo_empenhar) {
            this.saldo_empenhar = saldo_empenhar;
        }
        /**
         * Getter for property valor_pago.
         * @return Value of property valor_pago.
         */
        public double getValor_pago() {
            return valor_pago;
        }
        /**
         * Setter for property valor_pago.
         * @param valor_pago New value of property valor_pago.
         */
        public void setValor_pago(double valor_pago) {
            this.valor_pago = valor_pago;
        }
        /**
         * Getter for property saldo_pagar.
         * @return Value of property saldo_pagar.
         */
        public double getSaldo_pagar() {
            return saldo_pagar;
        }
        /**
         * Setter for property saldo_pagar.
         * @param saldo_pagar New value of property saldo_pagar.
         */
        public void setSaldo_pagar(double saldo_pagar) {
            this.saldo_pagar = saldo_pagar;
        }
        
    }
    
    
    /**
     * Sums VALOR of this idOrgao's CONTABIL_EMPENHO rows for the contract whose TIPO_DESPESA is
     * one of the four listed codes. An aggregate without GROUP BY returns one row even with no
     * match, so get(0) exists and a NULL sum goes to Util.extrairDouble.
     */
    public double getEmpenhado(String idContrato) {
        String sql = "SELECT SUM(VALOR) FROM CONTABIL_EMPENHO WHERE ID_ORGAO = " + Util.quotarStr(this.idOrgao) + " AND TIPO_DESPESA IN ('EMO', 'EOA', 'EME', 'EEA') "+
        " AND ID_CONTRATO = " + Util.quotarStr(idContrato);
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
        
    }
    
    /**
     * Sums payments linked to the contract's empenhos through ID_REGEMPENHO, filtered by the
     * empenho's organ and contract. Unlike getEmpenhado, there is no TIPO_DESPESA filter.
     */
    public double getPagamento(String idContrato) {
        String sql = "SELECT SUM(P.VALOR) FROM CONTABIL_PAGAMENTO P INNER JOIN CONTABIL_EMPENHO E ON P.ID_REGEMPENHO = E.ID_REGEMPENHO WHERE E.ID_ORGAO = " + Util.quotarStr(this.idOrgao) + " AND E.ID_CONTRATO = " + Util.quotarStr(idContrato);
        Vector qry = acesso.getMatrizPura(sql);
        Object[] lin = (Object[]) qry.get(0);
        return Util.extrairDouble(lin[0]);
        
    }
}
