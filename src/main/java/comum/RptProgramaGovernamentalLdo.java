/*
 * Builds and shows a JasperReports report of government programs for one PPA and one of its four
 * years. The constructor stores the filters and opens a progress dialog. exibirRelatorio reads
 * header values, calls getDetalhes for the program beans, wraps them in
 * ProgramaGovernamentalDataSource, fills the compiled report, opens a viewer and closes the
 * dialog. getDetalhes runs one program query, then an indicator query per program and an
 * action-goal query per indicator, summing the chosen year's goals into each program's cost. The
 * inner Prog_meta and Prog_previsao beans feed subreports through JRBeanCollectionDataSource.
 */
package comum;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptProgramaGovernamentalLdo {    
    private Acesso acesso;
    private DlgProgresso progress;
    /**
     * ppa is the PPA key; ano is a year position from 1 to 4, used as a column index in several
     * queries.
     */
    private int ppa, ano;
    /**
     * Law identifier as typed in the dialog; an empty string means no law filter, and a null value
     * would fail on the length() checks.
     */
    private String id_lei;
    /**
     * When true, only goals and actions marked APROVADO = 'S' are selected.
     */
    private boolean aprovado;
    private String usuario = "", rodape = "";
    
    /**
     * The progress dialog opens as soon as the object is built, so construction should come right
     * before exibirRelatorio, which is the only place that disposes it.
     */
    public RptProgramaGovernamentalLdo(Acesso acesso, int ppa, int ano, String id_lei, boolean aprovado, String usuario, String rodape) {
        this.acesso = acesso;
        this.ppa = ppa;
        this.ano = ano;
        this.id_lei = id_lei;
        this.aprovado = aprovado;
        this.usuario = usuario;
        this.rodape = rodape;

        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting straight away makes the label visible before the long queries block this same
        // thread.
        progress.update(progress.getGraphics());
    }
    
    //metodo para exibir o relatorio em tela
    public void exibirRelatorio() {
        String sql;
        ResultSet qry = null;
        InputStream gif_data = null;
        String cidade = null;
        String ano = null;
        String secretaria = null;
        String setor = null;

        List lista = getDetalhes();
        ProgramaGovernamentalDataSource ds = new ProgramaGovernamentalDataSource(lista);

        // PPA is concatenated into the SQL as an integer. If no row comes back, the exception is
        // only logged and the report is still filled with null header values.
        sql = "SELECT ANO1, ANO2, ANO3, ANO4, SECRETARIA, SETOR FROM PPA WHERE ID_PPA = " + Integer.toString(ppa);
        qry = acesso.getQuery(sql);
        try {
            qry.next();
            // The local ano shadows the field: this.ano picks the column, so ano = 2 reads ANO2.
            // Positions 5 and 6 would read SECRETARIA and SETOR, hence the 1 to 4 range.
            ano = qry.getString(this.ano);
            secretaria = qry.getString(5);
            setor = qry.getString(6);
        }catch(Exception e) {
            System.out.println("Falha ao obter PPA. " + e);
        }

        //obtendo nome do orgao cidade
        sql = "SELECT NOME, BRASAO, CIDADE FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr("020000");
        qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;
        try {
            qry.next();
            cidade = qry.getString(3);
            brasao_bytes = qry.getBytes(2);
        }catch(Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        ImageIcon brasao = new ImageIcon();
        // Without image bytes the icon stays empty, so the "logo" parameter receives a null image.
        if(brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text has the form "user - date", with the current date formatted by Util.
        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        //criar map de parametros para enviar ao relatorio
        Map parametros = new HashMap();
        parametros.put("municipio", cidade);
        parametros.put("ano", ano);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        if(brasao_bytes != null) {
            parametros.put("img", gif_data);
        }

        //chamar relatório
        JasperPrint impressao = null;
        try {
            // The compiled layout is read from the classpath. A missing resource or a fill error
            // shows an error dialog, and the progress dialog is still disposed afterwards because
            // the catch does not rethrow.
            impressao = JasperFillManager.fillReport(getClass().getResourceAsStream("/rpt/ProgramaGovernamental_ldo.jasper"), parametros, ds);
            JasperViewer viewer = new JasperViewer(impressao, false);
            viewer.setVisible(true);
        }catch(Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }
    
    //obter lista de detalhes do relatorio
    public List getDetalhes() {
        String sql, sql_meta;
        ResultSet qry;
        List lista = new ArrayList();
        String sql_where = "";
        Date dt_vigor = null;

        // Every clause added to sql_where starts with "and", because it is appended after "WHERE
        // M.ID_PPA = ...".
        if(aprovado)
            sql_where = "\nand M.APROVADO = 'S'";
        //montar clausula where
        if(id_lei.length() > 0) {
            try {
                // the dialog sends ID_LEI in its "####/####" mask
                String sql_lei = "select DT_VIGOR from PPA_LEI where ID_LEI = " + Long.parseLong(Util.desmascarar("/", id_lei).trim());
                qry = acesso.getQuery(sql_lei);
                if(qry.next()) {
                    dt_vigor = qry.getDate("DT_VIGOR");
                } else {
                    dt_vigor = Util.parseBrStrToDate("01/01/2050");
                }
            } catch (SQLException ex) {
                System.out.println("Falha ao obter. " + ex);
            } catch (NumberFormatException ex) {
                System.out.println("Falha ao obter. " + ex);
            }
        } else
            dt_vigor = Util.parseBrStrToDate("01/01/2050");

        // Goals with no law always pass. A goal tied to a law is kept when its ID_REGFUNCAO and
        // ID_PROGRAMA match the maximum over active goals of the same unit, function, program and
        // PPA whose law took effect on or before dt_vigor. The cutoff date is embedded through
        // Util.parseSqlDate.
        sql_where += "\nand (M.ID_LEI IS NULL OR M.ID_REGFUNCAO = (select max(P.ID_REGFUNCAO) from PPA_META P  " +
                        "\ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI " +
                        "\nwhere P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and (p.INATIVO IS NULL OR p.INATIVO = 'N') and " +
                        "\nP.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA and L.DT_VIGOR <= " + Util.parseSqlDate(dt_vigor) + "))" +
                        "\nand (M.ID_LEI IS NULL OR M.ID_PROGRAMA = (select max(P.ID_PROGRAMA) from PPA_META P " +
                        "\ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI" +
                        "\nwhere P.ID_UNIDADE = M.ID_UNIDADE and P.ID_REGFUNCAO = M.ID_REGFUNCAO and (p.INATIVO IS NULL OR p.INATIVO = 'N') and " +
                        "\nP.ID_PROGRAMA = M.ID_PROGRAMA and P.ID_PPA = M.ID_PPA  and L.DT_VIGOR <= " + Util.parseSqlDate(dt_vigor) + "))";

    //data limite usada nas consultas de indicadores e acoes
    if(dt_vigor == null)
        dt_vigor = Util.parseBrStrToDate("01/01/2050");

    //1 SELECT
    sql_meta  = "SELECT O.ID_ORGAO, M.TIPO_PROGRAMA, P.NOME AS PROGRAMA, F.ID_FUNCAO||' '||SF.ID_FUNCAO||' '||P.ID_PROGRAMA AS ID_PROGRAMA,\n" +
                "U.ID_UNIDADE, U.NOME AS UNIDADE, M.OBJETIVO, M.JUSTIFICA, M.ID_META\n" +
                "FROM PPA_META M\n" +
                "INNER JOIN PPA_UNIDADE U ON U.ID_UNIDADE = M.ID_UNIDADE AND U.ID_PPA = M.ID_PPA\n" +
                "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = U.ID_ORGAO\n" +
                "INNER JOIN PPA_PROGRAMA P ON P.ID_PROGRAMA = M.ID_PROGRAMA AND P.ID_PPA = M.ID_PPA AND P.ID_REGFUNCAO = M.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = P.ID_REGFUNCAO\n" +
                "INNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = SF.ID_PARENTE\n" +
                "LEFT JOIN PPA_LEI L ON L.ID_LEI = M.ID_LEI\n" +
                "WHERE M.ID_PPA = " + this.ppa +
                       sql_where +
                "\nORDER BY O.ID_ORGAO, U.ID_UNIDADE, F.ID_FUNCAO, SF.ID_FUNCAO, P.ID_PROGRAMA";
        // The full program query is printed to standard output before it runs.
        System.out.println(sql_meta);
        qry = acesso.getQuery(sql_meta);
        Vector matriz = acesso.getMatrizPura(qry);

        // Progress runs from 0 to size - 1 to match loop index i. With 3 programs the maximum is
        // 2.
        progress.setMaxProgress(matriz.size() - 1);
        for(int i = 0; i < matriz.size(); i++) {
                // custo collects the chosen year's action goals over all indicators of this one
                // program.
                double custo = 0;
                progress.setProgress(i);
                ArrayList metas = new ArrayList();
                ArrayList prevs = new ArrayList();
                // Row columns follow the SELECT order: 0 ID_ORGAO, 1 TIPO_PROGRAMA, 2 program
                // name, 3 composed function/subfunction/program code, 4 ID_UNIDADE, 5 unit name, 6
                // OBJETIVO, 7 JUSTIFICA, 8 ID_META.
                Object[] itm = (Object[]) matriz.get(i);
                Prog_governamental d = new Prog_governamental();

                d.setOrgao(Util.mascarar("##.##.##", itm[0].toString()));
                System.out.println(Util.mascarar("##.##.##", itm[0].toString()));

                // Only the first letter of TIPO_PROGRAMA is used, mapped to a label: 'A' gives
                // ALTERAÇÃO, 'C' gives INCLUSÃO, and any letter not in the switch gives OUTRO.
                String tipo = "" + itm[1].toString().charAt(0);
                if(tipo.length() != 0) {
                    switch(tipo.charAt(0)) {
                        case 'I'://INICIAL:
                            tipo = "INICIAL";
                            break;
                        case 'A'://ALTERACAO:
                            tipo = "ALTERAÇÃO";
                            break;
                        case 'C'://INCLUSAO:
                            tipo = "INCLUSÃO";
                            break;
                        case 'E'://EXCLUSAO:
                            tipo = "EXCLUSÃO";
                            break;
                        default:
                            tipo = "OUTRO";
                            break;
                    }
                } else
                    tipo = "NENHUM";

                d.setPrograma_tipo(tipo);
                if(itm[2] != null)
                    d.setPrograma(itm[2].toString());
                if(itm[3] != null)
                    d.setPrograma_codigo(itm[3].toString());
                if(itm[4] != null)
                    d.setUnidade_codigo(Util.mascarar("##.##.##", itm[4].toString()));
                if(itm[5] != null)
                    d.setUnidade(itm[5].toString());
                // A heading and a newline are prepended, and the stored text is trimmed.
                if(itm[6] != null)
                    d.setObjetivo("Objetivo:\n" + itm[6].toString().trim());
                if(itm[7] != null)
                    d.setJustificativa("Justificativa:\n" + itm[7].toString().trim());
                String sql_where_acao = "";

                if(aprovado)
                    sql_where_acao = "\nand A.APROVADO = 'S'";
                // Under a law filter, the program-level clauses are appended too. They refer to
                // alias M, which the indicator query joins as PPA_META.
                if(id_lei.length() > 0) {
                    sql_where_acao += sql_where;
                }
                //subsql meta
                sql = "SELECT distinct I.NOME, I.UND_MEDIDA, I.RECENTE, I.FUTURO, I.PREV_ANO1, I.PREV_ANO2, I.PREV_ANO3, I.PREV_ANO4, I.ID_META, I.ID_INDICADOR FROM PPA_INDICADOR I\n" +
                      "LEFT JOIN PPA_ACAO A ON A.ID_INDICADOR = I.ID_INDICADOR \n" +
                      "LEFT JOIN PPA_LEI LE ON LE.ID_LEI = A.ID_LEI \n" +
                      "LEFT JOIN PPA_META M ON M.ID_META = A.ID_META \n" +
                      "WHERE (A.INATIVO IS NULL OR A.INATIVO = 'N') and I.ID_META = " + Util.extrairStr(itm[8])
                       + sql_where_acao +
                      "\nand (A.ID_LEI IS NULL OR A.ID_ACAO = (select max(P.ID_ACAO) from PPA_ACAO P " +
                          "\ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI" +
                          "\ninner join PPA_META MM on MM.ID_META = P.ID_META" +
                          "\nwhere P.ID_PROJETO = A.ID_PROJETO and P.ID_PPA = A.ID_PPA and p.ID_INDICADOR = a.ID_INDICADOR " +
                          "\nand L.DT_VIGOR <= " + Util.parseSqlDate(dt_vigor) + "))";
                qry = acesso.getQuery(sql);
                Vector matriz_subrpt = acesso.getMatrizPura(qry);
                for(int j = 0; j < matriz_subrpt.size(); j++) {
                    Object[] itm_m = (Object[]) matriz_subrpt.get(j);
                    Prog_meta m = new Prog_meta();
                    // p receives only the indicator name; its previsao is not set anywhere in this
                    // code.
                    Prog_previsao p = new Prog_previsao();

                    //meta
                    if(itm_m[0] != null) {
                        p.setIndicador(Util.extrairStr(itm_m[0]));
                        m.setIndicador(Util.extrairStr(itm_m[0]));
                    }
                    if(itm_m[1] != null)
                        m.setMedida(Util.extrairStr(itm_m[1]));
                    if(itm_m[3] != null)
                        m.setInd_futuro(Util.extrairStr(itm_m[3]));

                    // With a law, only the latest action version in force is summed, and both the
                    // action and its goal must be active. Without a law, every action of the
                    // indicator is summed, including inactive ones.
                    if(id_lei.length() > 0) {
                        sql = "SELECT distinct A.META_ANO1, A.META_ANO2, A.META_ANO3, A.META_ANO4, A.ID_PROJETO FROM PPA_ACAO A\n" +
                                "WHERE A.ID_INDICADOR = " + itm_m[9].toString() +
                                "\nand (A.ID_LEI IS NULL OR A.ID_ACAO = (select max(P.ID_ACAO) from PPA_ACAO P " +
                                "\ninner join PPA_LEI L on L.ID_LEI = P.ID_LEI" +
                                "\ninner join PPA_META MM on MM.ID_META = P.ID_META" +
                                "\nwhere P.ID_PROJETO = A.ID_PROJETO and P.ID_PPA = A.ID_PPA and p.ID_INDICADOR = a.ID_INDICADOR " +
                                "\nand (p.INATIVO IS NULL OR p.INATIVO = 'N') and  (mm.INATIVO IS NULL OR mm.INATIVO = 'N') " +
                                "\nand L.DT_VIGOR <= " + Util.parseSqlDate(dt_vigor) + "))";
                    } else {
                        sql = "SELECT distinct A.META_ANO1, A.META_ANO2, A.META_ANO3, A.META_ANO4, A.ID_PROJETO FROM PPA_ACAO A\n" +
                               "WHERE A.ID_INDICADOR = " + itm_m[9].toString();
                    }
                    qry = acesso.getQuery(sql);
                    Vector matriz_subrpt2 = acesso.getMatrizPura(qry);

                    for(int l = 0; l < matriz_subrpt2.size(); l++) {
                        Object[] itm_a = (Object[]) matriz_subrpt2.get(l);
                        // Action columns 0 to 3 are META_ANO1 to META_ANO4, so ano = 3 reads index
                        // 2 (META_ANO3). For example, goals of 100 and 250.5 add 350.5 to custo.
                        custo += Util.extrairDouble(itm_a[this.ano-1]);//coluna META_ANO do ano selecionado
                    }

                    // PREV_ANO1 sits at index 4, so ano = 2 gives ano_i = 5 (PREV_ANO2). The
                    // recent value shown is therefore the chosen year's forecast, not the RECENTE
                    // column.
                    int ano_i = this.ano + 3;//coluna PREV_ANO do ano selecionado
                    if(itm_m[ano_i] != null)
                        m.setInd_recente(Util.extrairStr(itm_m[ano_i]));
                    
                    // Indicators whose forecast for the year is exactly "0" after trimming are
                    // left out of both sublists. Their action goals were already added to custo
                    // above. Both lists grow together, so they stay aligned by index.
                    if(!Util.extrairStr(itm_m[ano_i]).trim().equals("0")){
                    	prevs.add(p);
                    	metas.add(m);
                    }
                }

                d.setProgramaGovernamental_indicadorMeta(metas);
                d.setProgramaGovernamental_indicadorPrevisao(prevs);
                d.setCusto(custo);
                // Programs whose summed cost is exactly 0 are dropped from the report, even when
                // they have indicators.
                if(custo != 0)//n add prog zerado
                	lista.add(d);
        }
        return lista;
    }
    
    //classe dataSource
    public class ProgramaGovernamentalDataSource implements JRDataSource { //DataSource
        private List itens;
        /**
         * Starting at -1 makes the first next() point at element 0.
         */
        private int i = -1;
        
        public ProgramaGovernamentalDataSource(List arrayitens) {
            this.itens = arrayitens;
        }
        
        //move o cursor para o proximo item
        public boolean next() throws JRException {
            i++;
            // Returns false once the cursor passes the last element. An empty list gives no rows.
            return i < itens.size();
        }

        //obtem o valor referente ao campo do relatorio
        public Object getFieldValue(JRField campo) throws JRException {
            // Field names are matched exactly, case included. A name not listed below returns
            // null.
            Prog_governamental d = (Prog_governamental) itens.get(i);
            Object valor = null;
            
            if("orgao".equals(campo.getName())) {
                valor = d.getOrgao();
            } else if("programa_tipo".equals(campo.getName())) {
                valor = d.getPrograma_tipo();
            } else if("programa".equals(campo.getName())) {
                valor = d.getPrograma();
            } else if("programa_codigo".equals(campo.getName())) {
                valor = d.getPrograma_codigo();
            } else if("unidade".equals(campo.getName())) {
                valor = d.getUnidade();
            } else if("unidade_codigo".equals(campo.getName())) {
                valor = d.getUnidade_codigo();
            } else if("objetivo".equals(campo.getName())) {
                valor = d.getObjetivo();
            } else if("justificativa".equals(campo.getName())) {
                valor = d.getJustificativa();
            } else if("custo".equals(campo.getName())) {
                valor = d.getCusto();
            } else if("ProgramaGovernamental_indicadorMeta".equals(campo.getName())) {

                // A new bean data source is built on every call, so each program row gets a fresh
                // iterator over its sublist for the subreport.
                valor = new JRBeanCollectionDataSource(d.getProgramaGovernamental_indicadorMeta());
            } else if("ProgramaGovernamental_indicadorPrevisao".equals(campo.getName())) {

                valor = new JRBeanCollectionDataSource(d.getProgramaGovernamental_indicadorPrevisao());
            }
            return valor;
        }
    }
    
    /**
     * One bean per program row. Its getters use the names the report fields expect, which differ
     * from the private field names.
     */
    public class Prog_governamental { //classe objeto do dataSource do programa governamental
        private String orgao;
        private String prog_tipo;
        private String prog;
        private String prog_id;
        private String unidade;
        private String unidade_id;
        private String objetivo;
        private String justificativa;
        /**
         * Prog_meta items for the indicator subreport, index-aligned with prevs.
         */
        private ArrayList metas;
        private ArrayList prevs;
        /**
         * Sum of the chosen year's action goals. It is never 0 for a listed program, because
         * zero-cost programs are filtered out.
         */
        private double custo;
        
        public double getCusto() {
        	return custo;
        }

        public void setCusto(double val){
        	custo = val;
        }
        
        public String getOrgao() {
            return orgao;
        }
        
        public String getPrograma_tipo() {
            return prog_tipo;
        }

        public String getPrograma() {
            return prog;
        }
        
        public String getPrograma_codigo() {
            return prog_id;
        }
        
        public String getUnidade() {
            return unidade;
        }
        
        public String getUnidade_codigo() {
            return unidade_id;
        }
        
        public String getObjetivo() {
            return objetivo;
        }
        
        public String getJustificativa() {
            return justificativa;
        }

        public ArrayList getProgramaGovernamental_indicadorMeta() {
            return metas;
        }
        
        public ArrayList getProgramaGovernamental_indicadorPrevisao() {
            return prevs;
        }
        
        public void setOrgao(String val) {
            this.orgao = val;
        }
        
        public void setPrograma_tipo(String val) {
            this.prog_tipo = val;
        }
        
        public void setPrograma(String val) {
            this.prog = val;
        }
        
        public void setPrograma_codigo(String val) {
            this.prog_id = val;
        }

        public void setUnidade(String val) {
            this.unidade = val;
        }
        
        public void setUnidade_codigo(String val) {
            this.unidade_id = val;
        }
        
        public void setObjetivo(String val) {
            this.objetivo = val;
        }

        public void setJustificativa(String val) {
            this.justificativa = val;
        }
        
        public void setProgramaGovernamental_indicadorMeta(ArrayList val) {
            this.metas = val;
        }
        
        public void setProgramaGovernamental_indicadorPrevisao(ArrayList val) {
            this.prevs = val;
        }

    }

    /**
     * One row of the indicator subreport: name, unit of measure, the chosen year's forecast in
     * ind_recente, and FUTURO in ind_futuro.
     */
    public class Prog_meta { //classe objeto do subrelatorio de metas dos indicadores
        private String indicador;
        private String medida;
        private String ind_recente;
        private String ind_futuro;
                
        public String getIndicador() {
            return indicador;
        }

        public void setIndicador(String val) {
            this.indicador = val;
        }
        
        public String getMedida() {
            return medida;
        }
        
        public void setMedida(String val) {
            this.medida = val;
        }
        
        public String getInd_recente() {
            return ind_recente;
        }
        
        public void setInd_recente(String val) {
            this.ind_recente = val;
        }
        
        public String getInd_futuro() {
            return ind_futuro;
        }
        
        public void setInd_futuro(String val) {
            this.ind_futuro = val;
        }
    }
    
    /**
     * One row of the forecast subreport. Only indicador is filled by getDetalhes.
     */
    public class Prog_previsao { //classe objeto do subrelatorio de previsoes dos indicadores
        private String indicador;
        private String previsao;
                
        public void setIndicador(String val) {
            this.indicador = val;
        }

        public String getIndicador() {
            return indicador;
        }
        
        public void setPrevisao(String val) {
            this.previsao = val;
        }
        
        public String getPrevisao() {
            return previsao;
        }
    }

}
