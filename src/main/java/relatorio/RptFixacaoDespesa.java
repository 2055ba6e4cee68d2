/*
 * Builds the initial expense appropriation report with JasperReports and then shows it in a viewer
 * or sends it straight to the printer. The constructor stores the filters and opens a progress
 * dialog. exibirRelatorio first calls getRelatorio, which runs a grouped SQL query and turns each
 * row into a Tabela bean. It then reads the organ's header data, fills the compiled template and,
 * if setEnviarTransp(true) was called beforehand, also registers the filled report through Funcao.
 * The progress dialog is shared: it is opened in the constructor, advanced in the row loop, hidden
 * before filling and disposed at the end.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptFixacaoDespesa {

    private Acesso acesso;
    private DlgProgresso progress;
    private String cmd = "";
    private String idFicha = "";
    /**
     * When true the filled report opens in a JasperViewer; when false it is printed directly.
     */
    private Boolean ver_tela = true;
    private String id_orgao;
    private int id_exercicio;
    private String usuario;
    private String rodape;
    private String nome_mes_inicial;
    private String nome_mes_final;
    /**
     * Selects the query variant that labels and orders rows by unit instead of by organ.
     */
    private boolean executora;
    /**
     * Left null unless the setter is called; null is treated the same as false.
     */
    private Boolean enviarTransp;


    /**
     * The caller's SQL fragment is stored here and later spliced into the query between the joins
     * and the GROUP BY, so it must be valid at that spot; an empty string applies no filter.
     */
    public RptFixacaoDespesa(Acesso acesso, String cmd, Boolean visualizar, String id_orgao, int id_exercicio, String usuario, String rodape, String nome_mes_inicial, String nome_mes_final, boolean executora, Dialog dlg) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = cmd;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.usuario = usuario;
        this.rodape = rodape;
        this.nome_mes_inicial = nome_mes_inicial;
        this.nome_mes_final = nome_mes_final;
        this.executora = executora;

        // The dialog is shown right away and repainted by hand, so it is already drawn while the
        // slow query in getRelatorio runs; its maximum is set later, once the row count is known.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    // exibe o relatorio
    public void exibirRelatorio() {
        String orgao = null;
        String cidade = null;
        String secretaria = null;
        String setor = null;
        String estado = null;

        // Report rows are loaded before the header, so the progress bar tracks the row loop.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        // le os dados no banco
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            // cidade briefly receives the organ name and is overwritten on the next line with
            // column 3. Any exception is only logged, so the header parameters stay null and the
            // report is still generated.
            orgao = cidade = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // processa o brasao
        ImageIcon brasao = new ImageIcon();
        // With no stored image the icon stays empty and its image is null, so the template gets a
        // null logo parameter.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("municipio", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        // For example, "Janeiro" and "Junho" give "Janeiro até Junho de " followed by the exercise
        // year.
        parametros.put("exercicio", nome_mes_inicial + " até " + nome_mes_final + " de " + id_exercicio);
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado", estado);
        parametros.put("titulo", "FIXAÇÃO INICIAL DA DESPESA");

        JasperPrint impressao = null;
        try {
            // The progress dialog is hidden before filling so it does not sit over the viewer or
            // an error dialog.
            progress.setVisible(false);

            // The bean property names (id_receita, sub_alinea, especie, valor, orgao) are what the
            // data source exposes to this template, which is why the query aliases the expense id
            // as ID_RECEITA.
            InputStream input = getClass().getResourceAsStream("/rpt/previsaoreceita.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            
            // Boolean.TRUE.equals makes a null flag skip sending without throwing.
            if(Boolean.TRUE.equals(enviarTransp)){
                int id = Funcao.getIdTipoRelTransp(acesso.getConexao(), "Fixação da Despesa", 36);
                // The month sent is the number of the initial month name; a name getMes does not
                // know gives 0.
                Funcao.inserirRelatorioTransp(acesso, impressao, id_exercicio, this.getMes(nome_mes_inicial), id_orgao, id, usuario);
            }
            if (ver_tela) {
                // Passing false keeps closing the viewer from exiting the whole application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // false prints without showing a print dialog first.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            // Any failure while filling, sending, viewing or printing is reported in a dialog and
            // logged; the dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        progress.dispose();
    }

    // busca os dados para o relatorio
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql;
        // Both variants sum P.VALOR per form, expense, project, species and organ or unit. The
        // default variant labels rows with the organ name and orders by organ then form. The
        // executora variant labels them with the unit id, two spaces and the unit name, and orders
        // by unit then form.
        if(!executora)
            sql = "SELECT FH.ID_FICHA, S.ID_DESPESA AS ID_RECEITA, S.ID_DESPESA||' '||S.NOME||' - '||PR.NOME AS SUB_ALINEA,\n"
                + "P.ESPECIE, sum(P.VALOR) as VALOR, O.NOME AS ORGAO, FH.ID_ORGAO\n"
                + "FROM CONTABIL_PREVISAO_DESPESA P \n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = P.ID_FICHA AND FH.ID_EXERCICIO = P.ID_EXERCICIO AND FH.ID_ORGAO = P.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = FH.ID_REGDESPESA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n"
                + this.cmd
                + " group by FH.ID_FICHA, S.ID_DESPESA, S.NOME, PR.NOME, P.ESPECIE, O.NOME, FH.ID_ORGAO"
                + " order by FH.ID_ORGAO, FH.ID_FICHA"; 
        else
            sql = "SELECT FH.ID_FICHA, S.ID_DESPESA AS ID_RECEITA, S.ID_DESPESA||' '||S.NOME||' - '||PR.NOME AS SUB_ALINEA, \n" +
            "P.ESPECIE, sum(P.VALOR) as VALOR, FH.ID_UNIDADE || '  ' || U.NOME AS ORGAO, FH.ID_ORGAO\n" +
            "FROM CONTABIL_PREVISAO_DESPESA P \n" +
            "INNER JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = P.ID_FICHA AND FH.ID_EXERCICIO = P.ID_EXERCICIO AND FH.ID_ORGAO = P.ID_ORGAO\n" +
            "INNER JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = FH.ID_REGDESPESA\n" +
            "INNER JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO AND PR.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
            "INNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FH.ID_UNIDADE AND U.ID_EXERCICIO = FH.ID_EXERCICIO\n" +
            this.cmd + " group by FH.ID_FICHA, S.ID_DESPESA, S.ID_DESPESA, S.NOME, PR.NOME, P.ESPECIE, FH.ID_UNIDADE, U.NOME, FH.ID_ORGAO" +
            " order by FH.ID_UNIDADE, FH.ID_FICHA";
        EddyDataSource.Query qry = acesso.newQuery(sql);

        // The bar advances once per fetched row, starting at 1.
        progress.setMaxProgress(qry.getRowCount() - 1);
        int i = 1;
        while (qry.next()) {
            progress.setProgress(i++);
            Tabela tab = new Tabela();
            tab.setOrgao(qry.getString("ORGAO"));
            tab.setId_ficha(qry.getInt("ID_FICHA"));
            tab.setId_receita(qry.getString("ID_RECEITA"));
            tab.setSub_alinea(qry.getString("SUB_ALINEA"));
            // The raw species code is turned into a readable label before it reaches the bean.
            tab.setEspecie(nomeTipo(qry.getString("ESPECIE")));
            tab.setValor(qry.getDouble("VALOR"));
            lista.add(tab);
        }
        
        return lista;
    }

    /**
     * Compares after trimming, so padded codes such as "I " still match. I, A, R and E map to
     * labels; any other code gives an empty string.
     */
    private String nomeTipo(String Nome) {
        if (Nome.trim().equals("I")) {
            return "INICIAL";
        } else if (Nome.trim().equals("A")) {
            return "ADICIONAL";
        } else if (Nome.trim().equals("R")) {
            return "REALOCACAO";
        } else if (Nome.trim().equals("E")) {
            return "ANULACAO";
        }
        return "";
    }
    
    /**
     * One bean per grouped query row; the Jasper data source reads it through its getters.
     */
    public class Tabela {

        private String orgao;
        private int id_ficha;
        private String sub_alinea;
        private String id_receita;
        private String especie;
        private double valor;

        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getSub_alinea() {
            return sub_alinea;
        }

        public void setSub_alinea(String sub_alinea) {
            this.sub_alinea = sub_alinea;
        }

        public String getId_receita() {
            return id_receita;
        }

        public void setId_receita(String id_receita) {
            this.id_receita = id_receita;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getEspecie() {
            return especie;
        }

        public void setEspecie(String especie) {
            this.especie = especie;
        }

    }

    public Boolean getEnviarTransp() {
        return enviarTransp;
    }

    /**
     * Must be called before exibirRelatorio to have any effect.
     */
    public void setEnviarTransp(Boolean enviarTransp) {
        this.enviarTransp = enviarTransp;
    }
    
    /**
     * Matches Portuguese month names in any case, since the name is uppercased first. MARÇO must
     * keep its cedilla to match, and any unmatched name returns 0.
     */
    private Integer getMes(String mes){
        switch(mes.toUpperCase()){
            case "JANEIRO":
                return 1;
            case "FEVEREIRO":
                return 2;
            case "MARÇO":
                return 3;
            case "ABRIL":
                return 4;
            case "MAIO":
                return 5;
            case "JUNHO":
                return 6;
            case "JULHO":
                return 7;
            case "AGOSTO":
                return 8;
            case "SETEMBRO":
                return 9;
            case "OUTUBRO":
                return 10;
            case "NOVEMBRO":
                return 11;
            case "DEZEMBRO":
                return 12;
            default:
                return 0;
                
        }
    }

}
