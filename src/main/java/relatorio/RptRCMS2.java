/*
 * Turns the rows of a caller-supplied purchase-requisition (RCMS) query into a JasperReports
 * document, then exports it to PDF, shows it in a viewer or sends it to the printer.
 * emitirRelatorio reads the órgão header and footer data and calls getRelatorio, which builds one
 * Tabela bean per item row. For each row it runs further queries for suppliers, per-supplier
 * values, discount, average cost, lookup names and contract balances. emitirRelatorio then chooses
 * a compiled .jasper template from the ficha, payment-term, signature, quotation and works-service
 * flags and fills it through RCMSDataSource, which feeds the supplier list to a subreport.
 * servicoObras and dadosFiscalizacao are written inside getRelatorio and read by emitirRelatorio
 * afterwards, so the report parameters depend on the rows processed. setCaminhoPdf and
 * setValidarAdiantamento take effect only if called before emitting.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;
import comum.rcms.DadosFiscalizacao;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

import static componente.Util.erro;
import static componente.Util.extrairInteiro;
import static componente.Util.extrairStr;
import static componente.Util.formatar;
import static componente.Util.formatarDecimal;
import static componente.Util.mascarar;
import static componente.Util.parseSqlToBrDate;
import static componente.Util.parseSqlToBrFloat;
import static componente.Util.quotarStr;
import static componente.Util.truncarValor;

public class RptRCMS2 {

    /**
     * Database access object behind every query in this class, both the Query helper and the raw
     * JDBC statements used for contract balances.
     */
    private final Acesso acesso;
    /**
     * Progress dialog built by the constructor, advanced once per row in getRelatorio, hidden just
     * before the fill and disposed in emitirRelatorio's finally block.
     */
    private final DlgProgresso progress;
    /**
     * Holds the caller's item query when getRelatorio starts; rows are read by fixed column
     * position, so the query's column order is part of this class's contract.
     */
    private  String sql = "";
    /**
     * When not exporting to PDF, true opens a JasperViewer and false prints straight away.
     */
    private Boolean ver_tela = true;
    private final int id_exercicio;
    private final String id_orgao;
    /**
     * Passed to the templates as the "empresa" parameter.
     */
    private final String rodape;
    private final String usuario;
    private final String assinatura;
    private final String cargo;
    private final String mensagem;
    /**
     * Selects the "ficha" template family; together with prazoPgto it also enables the
     * direct-purchase marker and the contract balance block.
     */
    private final boolean usarFicha;
    /**
     * Destination file for emitirRelatorio(true); stays null unless setCaminhoPdf is called.
     */
    private String caminhoPdf;
    private final boolean prazoPgto;
    /**
     * Banner text computed for the latest row and copied into that row's bean; empty when the row
     * is not blocked or the parameter hides the message.
     */
    private String bloqueado;
    /**
     * When true, each supplier's displayed unit value gets half a cent added and then goes through
     * truncarValor with two places. The running totals still accumulate the unrounded item totals.
     */
    private boolean arredondarValor = false;
    /**
     * Only the second constructor sets this. It switches to the three-signature templates and
     * loads names and positions from ESTOQUE_PARAMETRO instead of using assinatura and cargo.
     */
    private boolean variasAssinaturas = false;
    /**
     * When true, the wrapped description comes from column 33 if that column is not null;
     * otherwise column 22 is used.
     */
    private boolean descricaoCompleta = false;
    /**
     * Allows the quotation templates, which are used only if the first bean is also flagged as a
     * quotation report.
     */
    private final boolean exigePreenchimentoCotacao;
    /**
     * Recomputed for every row in getRelatorio, so emitirRelatorio sees the value from the last
     * row processed.
     */
    private boolean servicoObras = false;
    /**
     * Filled from the RCMS table only for rows detected as works services that have a matching
     * RCMS row. It is read by emitirRelatorio when servicoObras is true.
     */
    private DadosFiscalizacao dadosFiscalizacao;
    /**
     * False unless setValidarAdiantamento is called; when true, isServicoObras filters candidate
     * sub-elements by the advance-payment column.
     */
    private boolean validarAdiantamento;
    /**
     * Only the first constructor sets this; when true, each item bean gets "MEM: " and "PCA: "
     * labels from columns 44 and 45.
     */
    private boolean cadPCAMEM;

    /**
     * Constructor that leaves variasAssinaturas false and accepts the PCA/MEM switch. The progress
     * dialog is created in every case but shown only when exibirProgresso is "S".
     */
    public RptRCMS2(Acesso acesso, Boolean visualizar, String sql, int id_exercicio, String id_orgao, String rodape, String usuario, boolean usarFicha, String assinatura, String cargo, String mensagem, boolean prazoPgto, Dialog dlg, boolean arredondarItens, boolean descricaoCompleta, boolean exigePreenchimentoCotacao, String exibirProgresso, boolean cadPCAMEM) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.sql = sql;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.rodape = rodape;
        this.usuario = usuario;
        this.usarFicha = usarFicha;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;
        this.prazoPgto = prazoPgto;
        this.arredondarValor = arredondarItens;
        this.descricaoCompleta = descricaoCompleta;
        this.exigePreenchimentoCotacao = exigePreenchimentoCotacao;
        this.cadPCAMEM = cadPCAMEM;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        // equals is called on exibirProgresso itself, so a null value throws NullPointerException
        // here.
        if(exibirProgresso.equals("S")){
            progress.setVisible(true);
        }

    }
    /**
     * Constructor for the three-signature layout. It leaves cadPCAMEM false, so MEM and PCA stay
     * empty strings, and it always shows the progress dialog.
     */
    public RptRCMS2(Acesso acesso, Boolean visualizar, String sql, int id_exercicio, String id_orgao, String rodape, String usuario, boolean usarFicha, String assinatura, String cargo, String mensagem, boolean prazoPgto, Dialog dlg, boolean variasAssinaturas, boolean arrendondarItens, boolean descricaoCompleta, boolean exigePreenchimentoCotacao) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.sql = sql;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.rodape = rodape;
        this.usuario = usuario;
        this.usarFicha = usarFicha;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;
        this.prazoPgto = prazoPgto;
        this.variasAssinaturas = variasAssinaturas;
        this.arredondarValor = arrendondarItens;
        this.descricaoCompleta = descricaoCompleta;
        this.exigePreenchimentoCotacao = exigePreenchimentoCotacao;

        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
    }

    /**
     * Shortcut that shows or prints the report and never exports it to PDF.
     */
    public void emitirRelatorio(){
        emitirRelatorio(false);
    }

    /**
     * Runs the whole pipeline in order: header query, getRelatorio, parameter map, template
     * choice, fill, then output. When emPdf is true the PDF path comes from caminhoPdf and
     * ver_tela is ignored.
     */
    public void emitirRelatorio(boolean emPdf) {
        String cidade = null;
        String endereco = null;
        String estado = null;
        String orgao = null;
        String cnpj = null;
        String msgRodape  = null;
        
        // The header comes from the órgão joined to its RCMS parameters for the exercise. Without
        // a parameter row for that exercise the join yields nothing and the header values stay
        // null.
        String sql_convenio = "SELECT NOME, CIDADE, ESTADO, ENDERECO, CNPJ , P.MENSAGEM_RODAPE\n"
                + "FROM CONTABIL_ORGAO O\n"
                + "INNER JOIN RCMS_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao);

        EddyDataSource.Query qry = this.acesso.newQuery(sql_convenio);

        // Header failures are only written to standard output. The nulls left behind show up as
        // the text "null" inside the titulo string built below.
        try {
            qry.next();
            orgao    = qry.getString(1);
            cidade   = qry.getString(2);
            estado   = qry.getString(3);
            endereco = qry.getString(4);
            cnpj     = qry.getString(5);
            msgRodape  = qry.getString(6);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Produces the user name, a dash and the current date in the format returned by
        // parseSqlToBrDate. It is passed as usuario_data.
        String usuario_data = this.usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Must run before the parameters below, because it sets servicoObras and
        // dadosFiscalizacao, and the template choice reads the first bean of this list.
        List lista = getRelatorio();
        RCMSDataSource ds = new RCMSDataSource(lista);

        Map parametros = new HashMap();

        parametros.put("orgao",        orgao);
        parametros.put("empresa",      this.rodape);
        parametros.put("usuario_data", usuario_data);
        // Single header line combining address, city, state and CNPJ.
        parametros.put("titulo",       endereco + " " + cidade + "-" + estado + " CNPJ: " + cnpj);
        parametros.put("exercicio",    String.valueOf(this.id_exercicio));
        // Three-signature lookup. It has no try/catch of its own, so an error here leaves
        // emitirRelatorio before the template is chosen; the finally block further down does not
        // cover it.
        if(variasAssinaturas) {
            String nome_1 = null;
            String nome_2 = null;
            String nome_3 = null;
            String cargo_1 = null;
            String cargo_2 = null;
            String cargo_3 = null;

            // The filter uses a fixed stock id in ESTOQUE_PARAMETRO, so the names come from that
            // one stock's parameters for the órgão and exercise.
            String sqlAss = "SELECT P.NOME_1, P.NOME_2, P.NOME_3, P.CARGO_1, P.CARGO_2, " +
                    "P.CARGO_3 " +
                    "FROM CONTABIL_ORGAO O INNER JOIN ESTOQUE_PARAMETRO P " +
                    "ON P.ID_ORGAO = O.ID_ORGAO WHERE " +
                    "O.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                    " AND P.ID_EXERCICIO = " + id_exercicio +
                    " AND P.ID_ESTOQUE = " + 1;
            qry = this.acesso.newQuery(sqlAss);
            qry.next();
            nome_1 = qry.getString(1);
            nome_2 = qry.getString(2);
            nome_3 = qry.getString(3);
            cargo_1 = qry.getString(4);
            cargo_2 = qry.getString(5);
            cargo_3 = qry.getString(6);
            parametros.put("nome_1", nome_1);
            parametros.put("nome_2", nome_2);
            parametros.put("nome_3", nome_3);
            parametros.put("cargo_1", cargo_1);
            parametros.put("cargo_2", cargo_2);
            parametros.put("cargo_3", cargo_3);
        } else{
            parametros.put("assinatura",   this.assinatura);
            parametros.put("cargo",        this.cargo);
        }
        parametros.put("mensagem", this.mensagem);
        // Left null when getRelatorio returns an empty list.
        parametros.put("usuario_nome", lista.isEmpty() ? null : ((Tabela) lista.get(0)).getUsuario_nome());
        // Fiscalization data is taken from the last works-service row read in getRelatorio. The
        // CPF arrives already masked by that method.
        if(servicoObras) {
            parametros.put("prazo_fiscalizacao", this.dadosFiscalizacao.getPrazo_execucao());
            parametros.put("nome_fiscalizacao", this.dadosFiscalizacao.getNome());
            parametros.put("justificativa_fiscalizacao", this.dadosFiscalizacao.getJustificativa());
            parametros.put("cargo_fiscalizacao", this.dadosFiscalizacao.getCargo());
            parametros.put("cpf_fiscalizacao", this.dadosFiscalizacao.getCpf());
            parametros.put("rg_fiscalizacao", this.dadosFiscalizacao.getRg());
            parametros.put("matricula_fiscalizacao", this.dadosFiscalizacao.getMatricula());
        }

        // Template decision tree. Example: usarFicha true, prazoPgto false, variasAssinaturas
        // false, exigePreenchimentoCotacao true, first bean flagged as quotation and servicoObras
        // true selects rcms_ficha_cotacao_fiscalizacao.jasper. Without usarFicha, only the rcms2
        // templates are possible.
        try {
            InputStream input;
            if (this.usarFicha) {
                if(this.prazoPgto){
                    if(variasAssinaturas){
                        input = getClass().getResourceAsStream("/rpt/rcms_ficha_m2_ass3.jasper");
                    } else {
                        input = getClass().getResourceAsStream("/rpt/rcms_ficha_m2.jasper");
                    }
                    // The footer message from RCMS_PARAMETRO reaches only the two payment-term
                    // ficha templates.
                    parametros.put("msgRodape", msgRodape);
                } else{
                    if(variasAssinaturas){
                        input = getClass().getResourceAsStream("/rpt/rcms_ficha_ass3.jasper");
                    } else {
                        // The isEmpty check keeps lista.get(0) from failing when the query
                        // returned no rows. Only the first bean decides between the quotation and
                        // non-quotation templates.
                        if(exigePreenchimentoCotacao && !lista.isEmpty() && ((Tabela) lista.get(0)).isRelatorioCotacao()) {

                            String nome_responsavel = ((Tabela) lista.get(0)).getNomeResponsavel();
                            // The responsible person's CPF is masked here; the bean keeps the raw
                            // value from column 42.
                            String cpf_responsavel = Util.mascarar("###.###.###-##", ((Tabela) lista.get(0)).getCpfResponsavel());
                            parametros.put("nome_responsavel", nome_responsavel);
                            parametros.put("cpf_responsavel", cpf_responsavel);

                            if(servicoObras){
                                input = getClass().getResourceAsStream("/rpt/rcms_ficha_cotacao_fiscalizacao.jasper");
                            } else {
                                input = getClass().getResourceAsStream("/rpt/rcms_ficha_cotacao.jasper");
                            }
                        } else {
                            if(servicoObras){
                                input = getClass().getResourceAsStream("/rpt/rcms_ficha_fiscalizacao.jasper");
                            } else {
                                input = getClass().getResourceAsStream("/rpt/rcms_ficha.jasper");
                            }
                        }
                    }
                }
            } else {
                if(variasAssinaturas) {
                    input = getClass().getResourceAsStream("/rpt/rcms2_ass3.jasper");
                } else {
                    if(servicoObras) {
                        input = getClass().getResourceAsStream("/rpt/rcms2_fiscalizacao.jasper");
                    } else {
                        input = getClass().getResourceAsStream("/rpt/rcms2.jasper");
                    }
                }
            }

            // Hidden before the fill so the dialog does not sit over the viewer or print job; it
            // is disposed in the finally block.
            progress.setVisible(false);
            // The parameter map and the bean data source are combined with the chosen template
            // stream.
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            // PDF export wins over ver_tela.
            if (emPdf) {
                JasperExportManager.exportReportToPdfFile(impressao, caminhoPdf);
            } else if (this.ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false argument prints without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }


        } catch (JRException e) {
            if (!emPdf) {
                erro("Falha ao gerar relatório.", e);
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            // Runs on success and on JRException, so the dialog is released on both paths.
            progress.dispose();
        }
    }

    /**
     * Builds the bean list from the caller's query. Rows must arrive grouped by requisition id in
     * column 0, because the id changing is what closes a group. Each group yields one item bean
     * per row, continuation beans for extra description lines, and, once the next id appears,
     * padding beans holding the closed group's totals. An empty result returns an empty list
     * before any other query runs.
     */
    public List getRelatorio() {
        List lista = new ArrayList();

        Vector matriz = this.acesso.getVector(this.sql);

        if (matriz.isEmpty()) {
            return lista;
        }


        // Counts the beans already added for the current requisition, covering both item and
        // continuation beans; the padding loop uses it to fill the group to a fixed length.
        int i_ini = 0;
        // Observation text for the current requisition. Each row replaces it with column 11 and
        // then appends that row's justifications.
        String obs = "";
        // Running per-supplier sums of item totals for the current requisition, one per supplier
        // slot 1 to 7.
        double total1 = 0.0D;
        double total2 = 0.0D;
        double total3 = 0.0D;
        double total4 = 0.0D;
        double total5 = 0.0D;
        double total6 = 0.0D;
        double total7 = 0.0D;
        // Per-supplier running totals minus the requisition discount, recomputed from the running
        // total on each item rather than accumulated.
        double totald1 = 0.0D;
        double totald2 = 0.0D;
        double totald3 = 0.0D;
        double totald4 = 0.0D;
        double totald5 = 0.0D;
        double totald6 = 0.0D;
        double totald7 = 0.0D;
        // Requisition total from Funcao.getCalculoTotalRcms, refreshed on every row.
        double total_menor = 0.0D;
        double total_custo_medio = 0.0d;
        // Seeded from the first row so the first row never triggers a group break; column 29 holds
        // the requesting user's name.
        int ult_rcms = extrairInteiro(((Object[]) matriz.get(0))[0]);
        String ult_usuario = extrairStr(((Object[]) matriz.get(0))[29]);
        // Width passed to Util.quebrarEmLinhas when splitting the description into report lines.
        int tam_descricao = 54;

        for (int i = 0; i < matriz.size(); i++) {
            // The row index is used directly as the progress value.
            progress.setProgress(i);

            Object[] itm = (Object[]) matriz.get(i);

            Tabela tab = new Tabela();

            int idRcms = extrairInteiro(itm[0]);
            // Both the discount and the works-service check hit the database for every row, even
            // when the id repeats.
            double desconto_rcms = getDescontoRCMS(idRcms);
            // Overwrites the field on each row, and a true result also reloads dadosFiscalizacao
            // from the RCMS table.
            servicoObras = isServicoObras(idRcms, id_orgao, id_exercicio);
            if(servicoObras){
                String sql_dados_fiscalizacao = "SELECT PRAZO_FISCALIZACAO, JUSTIFICATIVA_FISCALIZACAO, \n" +
                        "NOME_FISCALIZACAO, CARGO_FISCALIZACAO, CPF_FISCALIZACAO, \n" +
                        "RG_FISCALIZACAO, EMAIL_FISCALIZACAO, MATRICULA_FISCALIZACAO \n" +
                        "FROM RCMS \n" +
                        "WHERE ID_RCMS = " + idRcms + "\n" +
                        "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                        "    AND ID_EXERCICIO = " + id_exercicio;
                EddyDataSource.Query qry = this.acesso.newQuery(sql_dados_fiscalizacao);
                if(qry.next()) {
                    this.dadosFiscalizacao = new DadosFiscalizacao();
                    dadosFiscalizacao.setPrazo_execucao(qry.getString("PRAZO_FISCALIZACAO"));
                    dadosFiscalizacao.setJustificativa(qry.getString("JUSTIFICATIVA_FISCALIZACAO"));
                    dadosFiscalizacao.setNome(qry.getString("NOME_FISCALIZACAO"));
                    dadosFiscalizacao.setCargo(qry.getString("CARGO_FISCALIZACAO"));
                    dadosFiscalizacao.setCpf(Util.mascarar("###.###.###-##", qry.getString("CPF_FISCALIZACAO")));
                    dadosFiscalizacao.setRg(qry.getString("RG_FISCALIZACAO"));
                    dadosFiscalizacao.setEmail(qry.getString("EMAIL_FISCALIZACAO"));
                    dadosFiscalizacao.setMatricula(qry.getString("MATRICULA_FISCALIZACAO"));
                }
            }

            // Group break: the previous requisition is closed when a different id appears. The
            // last requisition in the list gets no padding, since no later id follows it.
            if (idRcms != ult_rcms) {
                // A single bean instance carries the closed group's totals. The same reference is
                // added repeatedly by the loop below.
                Tabela t = new Tabela();
                t.setUsuario_nome(ult_usuario);
                t.setId_rcms(ult_rcms + "");
                t.setObservacao(obs);
                t.setTotal1(total1);
                t.setTotal2(total2);
                t.setTotal3(total3);
                t.setTotald1(totald1);
                t.setTotald2(totald2);
                t.setTotald3(totald3);
                t.setTotald4(totald4);
                t.setTotald5(totald5);
                t.setTotald6(totald6);
                t.setTotald7(totald7);
                t.setTotal4(total4);
                t.setTotal5(total5);
                t.setTotal6(total6);
                t.setTotal7(total7);
                t.setTotal(total_menor);
                t.setTotalCustoMedio(Util.truncarValor(total_custo_medio + 0.005, 2));
                ult_rcms = idRcms;
                // Takes the user from the new row, so beans of the new group carry the new user's
                // name.
                ult_usuario = extrairStr((itm)[29]);

                // Adds 11 minus i_ini copies of the summary bean, or none when the group already
                // used more than 10 beans. Example: three items, one of them with a two-line
                // description, give i_ini 4 and 7 padding copies.
                for (int j = 0; j <= 10 - i_ini; j++) {
                    lista.add(t);
                }
                i_ini = 0;
                // Resets every per-requisition total. total_menor is not reset here, as it is
                // overwritten on every item row.
                total1 = total1 = total2 = total3 = total4 = total5 = total6 = total7 = totald1 = totald2 = totald3 = totald4 = totald5 = totald6 = totald7 = total_custo_medio = 0.0D;
                obs = "";
            }
            // Numero is column 0 formatted with the "0000" pattern; id_rcms keeps the plain
            // string.
            tab.setNumero(formatar("0000", itm[0]));
            tab.setId_rcms(extrairStr(itm[0]));

            tab.setData(parseSqlToBrDate(itm[1]));

            tab.setPrazo(extrairStr(itm[2]));

            // Column 3 is the ficha, which getRecurso below also uses to look up the resource.
            tab.setId_ficha(Integer.valueOf(extrairInteiro(itm[3])));

            // Column 4 is the type code, mapped to a label by getTipoRCMS.
            tab.setTipo_rcms(getTipoRCMS(extrairStr(itm[4])));

            tab.setModalidade(getModalidade(extrairInteiro(itm[5])));

            // Columns 6 and 7 are the expense code and name. The code is masked and followed by
            // the name.
            tab.setDespesa(mascarar("#.#.##.##.##", extrairStr(itm[6])) + " " + extrairStr(itm[7]));
            // Exercises before the threshold year use the shorter sub-element mask; later ones add
            // a three-digit group. Columns 8 and 9 are the code and name.
            if (this.id_exercicio < 2013) {
                tab.setSub_elemento(mascarar("#.#.##.##.##", extrairStr(itm[8])) + " " + extrairStr(itm[9]));
            } else {
                tab.setSub_elemento(mascarar("#.#.##.##.##.###", extrairStr(itm[8])) + " " + extrairStr(itm[9]));
            }
            tab.setRecurso(getRecurso(extrairInteiro(itm[3])));

            tab.setAplicacao("");

            // The observation restarts from column 11 on every row, so any justification appended
            // for an earlier row of the same requisition is dropped.
            obs = extrairStr(itm[11]);

            tab.setProcesso(extrairStr(itm[26]));
            // Columns 26 and 27 are the process number and the bid, the bid masked as number/year.
            tab.setLicitacao(mascarar("####/####", extrairStr(itm[27])));

            // Columns 12 and 14 feed getDestino and getEstoque, which both need a matching row to
            // exist.
            tab.setDestino(getDestino(extrairInteiro(itm[12])));

            tab.setRequerente(extrairStr(itm[13]));

            tab.setEstoque(getEstoque(extrairInteiro(itm[14])));

            // Columns 15 to 18 are the requesting and executing unit codes and names, each code
            // masked as ##.##.##.
            tab.setUnidade(mascarar("##.##.##", extrairStr(itm[15])) + " " + extrairStr(itm[16]));

            tab.setExecutora(mascarar("##.##.##", extrairStr(itm[17])) + " " + extrairStr(itm[18]));

            // Columns 19 to 21 are quantity, unit and material code; the quantity is stored as a
            // formatted string.
            tab.setQuantidade(parseSqlToBrFloat(itm[19]));

            tab.setUnd(extrairStr(itm[20]));

            tab.setId_material(mascarar("###.####", extrairStr(itm[21])));

            // ult_usuario already equals this row's user at this point, because a group break has
            // just updated it.
            tab.setUsuario_nome(ult_usuario);

            tab.setAcao(extrairStr(itm[35]));

            // Columns 41 to 43 carry the quotation responsible's name and CPF and the "S" flag
            // that can switch emitirRelatorio to the quotation templates.
            tab.setNomeResponsavel(extrairStr((itm[41])));
            tab.setCpfResponsavel(extrairStr((itm[42])));
            tab.setRelatorioCotacao(extrairStr(itm[43]).equals("S"));

            tab.setContrato(extrairStr(itm[32]));

            // Columns 44 and 45 are read only when cadPCAMEM is set; otherwise the labels are
            // empty strings rather than null.
            if(cadPCAMEM){
                tab.setMEM("MEM: " +extrairStr((itm[44])));
                tab.setPCA("PCA: " +extrairStr((itm[45])));
            } else {
                tab.setMEM("");
                tab.setPCA("");
            }

            // Column 38 is a number of days; for example 30 becomes "30 dias após a entrega". A
            // null value leaves the text empty.
            if (itm[38] == null) {
                tab.setPrevisaopag("");
            } else {
                tab.setPrevisaopag(extrairStr( itm[38] + " dias após a entrega"));
            }

            // Each non-empty justification is appended after a blank line, compra from column 39
            // first and cotação from column 40 second.
            if(!extrairStr(itm[39]).isEmpty()){
                obs = obs + "\n\nJustificativa de Compra: " + extrairStr(itm[39]);
            }

            if(!extrairStr(itm[40]).isEmpty()){
                obs = obs + "\n\nJustificativa de Cotação: " + extrairStr(itm[40]);
            }

            // Column 36 equal to "S" marks a direct purchase as "(CD)". Outside the ficha
            // payment-term layout compraDireta is never set and stays null.
            if(this.usarFicha && this.prazoPgto){

                if (extrairStr(itm[36]).equals("S")) {
                    tab.setCompraDireta("(CD)");
                } else {
                    tab.setCompraDireta(" ");
                }
            }


            // Supplier beans for the nested subreport, handed to RCMSDataSource through the
            // fornecedor property.
            ArrayList fornecedores = new ArrayList(7);

            // Reuses the sql field for the supplier query, replacing the caller's query it held at
            // the start. The órgão and exercise come from columns 24 and 25 of the row, and
            // suppliers are ordered by id so slot numbers stay stable across the items of a
            // requisition.
            this.sql = "SELECT DISTINCT F.NOME, F.ID_FORNECEDOR, F.CPF_CNPJ FROM RCMS_FORNECEDOR RF\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_ORGAO = RF.ID_ORGAO AND F.ID_FORNECEDOR = RF.ID_FORNECEDOR\n"
                    + "INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = RF.ID_RCMS AND RI.ID_ORGAO = RF.ID_ORGAO AND RI.ID_EXERCICIO = RF.ID_EXERCICIO"
                    + " WHERE RF.ID_RCMS = " + itm[0]
                    + " AND RF.ID_ORGAO = " + Util.quotarStr(itm[24])
                    + " AND RF.ID_EXERCICIO = " + itm[25]
                    + " ORDER BY RF.ID_FORNECEDOR";

            EddyDataSource.Query qry = this.acesso.newQuery(this.sql);
            // -1 marks an empty supplier slot; getValor skips those slots and returns zero for
            // them.
            int[] fornecedor_id = new int[7];
            fornecedor_id[0] = -1;
            fornecedor_id[1] = -1;
            fornecedor_id[2] = -1;
            fornecedor_id[3] = -1;
            fornecedor_id[4] = -1;
            fornecedor_id[5] = -1;
            fornecedor_id[6] = -1;
            int h = 0;
            // Reads at most seven suppliers into slots numbered from 1. Each supplier becomes both
            // a subreport bean and one of the fixed fornecedor1..7 fields.
            while (qry.next()) {
                h++;
                Fornecedor f = new Fornecedor();
                f.setDescricao("Fornecedor " + h + ": ");
                f.setNome(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                fornecedores.add(f);
                if (h == 1) {
                    tab.setFornecedor1(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                if (h == 2) {
                    tab.setFornecedor2(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                if (h == 3) {
                    tab.setFornecedor3(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                if (h == 4) {
                    tab.setFornecedor4(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                if (h == 5) {
                    tab.setFornecedor5(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                if (h == 6) {
                    tab.setFornecedor6(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                if (h == 7) {
                    tab.setFornecedor7(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                // Slot h-1 keeps this supplier's id so getValor can fetch its quote for this item.
                fornecedor_id[(h - 1)] = qry.getInt(2);
                if (h == 7) {
                    break;
                }
            }
            tab.setFornecedor(fornecedores);

            // Controls which valueN columns are filled below; the checks stop at seven whatever
            // the count.
            int nFornecedores = qry.getRowCount();
            int nFornecedoresConta = qry.getRowCount(); //Desconta os fornecedores cujo total nao e positivo

            // Column 23 is the item register id. The result has unit values in indices 0 to 6 and
            // item totals in 7 to 13 for the same slots.
            double[] valor = getValor(extrairInteiro(itm[0]), extrairInteiro(itm[23]), fornecedor_id);
            // Both branches accumulate the same totals and differ only in whether the displayed
            // unit value is rounded first. Example: item totals 150 and 50 for supplier 1 with a
            // discount of 20 give total1 200 and totald1 180.
            if (this.arredondarValor) {
                if (nFornecedores >= 1) {
                    tab.setValor1(formatarDecimal("#,##0.0000", truncarValor(valor[0] + 0.005, 2)));
                    total1 += valor[7];
                    // Uses the running total, so the discount is subtracted once per requisition
                    // and not once per item.
                    totald1 = total1 - desconto_rcms;
                    if(total1 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 2) {
                    tab.setValor2(formatarDecimal("#,##0.0000", truncarValor(valor[1] + 0.005, 2)));
                    total2 += valor[8];
                    totald2 = total2 - desconto_rcms;
                    if(total2 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 3) {
                    tab.setValor3(formatarDecimal("#,##0.0000", truncarValor(valor[2] + 0.005, 2)));
                    total3 += valor[9];
                    totald3 = total3 - desconto_rcms;
                    if(total3 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 4) {
                    tab.setValor4(formatarDecimal("#,##0.0000", truncarValor(valor[3] + 0.005, 2)));
                    total4 += valor[10];
                    totald4 = total4 - desconto_rcms;
                    if(total4 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 5) {
                    tab.setValor5(formatarDecimal("#,##0.0000", truncarValor(valor[4] + 0.005, 2)));
                    total5 += valor[11];
                    totald5 = total5 - desconto_rcms;
                    if(total5 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 6) {
                    tab.setValor6(formatarDecimal("#,##0.0000", truncarValor(valor[5] + 0.005, 2)));
                    total6 += valor[12];
                    totald6 = total6 - desconto_rcms;
                    if(total6 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 7) {
                    tab.setValor7(formatarDecimal("#,##0.0000", truncarValor(valor[6] + 0.005, 2)));
                    total7 += valor[13];
                    totald7 = total7 - desconto_rcms;
                    if(total7 <= 0){
                        nFornecedoresConta--;
                    }

                }
            } else {
                if (nFornecedores >= 1) {
                    tab.setValor1(formatarDecimal("#,##0.0000", valor[0]));
                    total1 += valor[7];
                    totald1 = total1 - desconto_rcms;
                    if(total1 <= 0){
                        nFornecedoresConta--;
                    }
                }
                if (nFornecedores >= 2) {
                    tab.setValor2(formatarDecimal("#,##0.0000", valor[1]));
                    total2 += valor[8];
                    totald2 = total2 - desconto_rcms;
                    if(total2 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 3) {
                    tab.setValor3(formatarDecimal("#,##0.0000", valor[2]));
                    total3 += valor[9];
                    totald3 = total3 - desconto_rcms;
                    if(total3 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 4) {
                    tab.setValor4(formatarDecimal("#,##0.0000", valor[3]));
                    total4 += valor[10];
                    totald4 = total4 - desconto_rcms;
                    if(total4 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 5) {
                    tab.setValor5(formatarDecimal("#,##0.0000", valor[4]));
                    total5 += valor[11];
                    totald5 = total5 - desconto_rcms;
                    if(total5 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 6) {
                    tab.setValor6(formatarDecimal("#,##0.0000", valor[5]));
                    total6 += valor[12];
                    totald6 = total6 - desconto_rcms;
                    if(total6 <= 0){
                        nFornecedoresConta--;
                    }

                }
                if (nFornecedores >= 7) {
                    tab.setValor7(formatarDecimal("#,##0.0000", valor[6]));
                    total7 += valor[13];
                    totald7 = total7 - desconto_rcms;
                    if(total7 <= 0){
                        nFornecedoresConta--;
                    }

                }
            }
            // Depends only on the requisition, so every row of a group gets the same value.
            total_menor = Funcao.getCalculoTotalRcms(this.acesso, idRcms, this.id_orgao, this.id_exercicio);
            // Adds each item's average to the running cost total for the requisition.
            total_custo_medio += Funcao.getCalculoMediaItemRcms(this.acesso.getConexao(), idRcms, this.id_orgao, this.id_exercicio, extrairInteiro(itm[23]));
            // Each item bean carries the totals accumulated up to and including its own row.
            tab.setObservacao(obs);
            tab.setTotal1(total1);
            tab.setTotal2(total2);
            tab.setTotal3(total3);
            tab.setTotal4(total4);
            tab.setTotal5(total5);
            tab.setTotal6(total6);
            tab.setTotal7(total7);
            tab.setTotald1(totald1);
            tab.setTotald2(totald2);
            tab.setTotald3(totald3);
            tab.setTotald4(totald4);
            tab.setTotald5(totald5);
            tab.setTotald6(totald6);
            tab.setTotald7(totald7);
            tab.setTotal(total_menor);
            tab.setTotalCustoMedio(Util.truncarValor(total_custo_medio + 0.005, 2));


            // Column 31 holds vehicle plates; the label is added only when something remains after
            // trimming.
            String placaVeiculo = Util.extrairStr(itm[31]).trim();

            if(!placaVeiculo.isEmpty()){
                placaVeiculo = "Veículo(s): " + placaVeiculo;
            }
            tab.setPlaca_veiculo(placaVeiculo);

            // Contract balances apply only to the ficha payment-term layout when column 32 has a
            // contract. Otherwise the ata field shows column 28 masked as number/year.
            if (this.usarFicha && this.prazoPgto && !extrairStr(itm[32]).trim().isEmpty()) {

                tab.setAta_registro(Util.mascarar("####/####-##", extrairStr(itm[32])));  
                // The list comes back in the fixed order contract value, previous balance, this
                // requisition's value and current balance.
                ArrayList<String> saldos = getSaldos(extrairStr(itm[32]), total_menor);
                tab.setValorContrato(saldos.get(0));  
                tab.setSaldoAnterior(saldos.get(1));
                tab.setValorRequisicao(saldos.get(2));
                tab.setSaldoAtual(saldos.get(3));
            } else {
                tab.setAta_registro((mascarar("####/####", extrairStr(itm[28]))));
                
            }

            // Same parameter query for every row. If it fails, ocultar stays empty and blocked
            // rows show the banner.
            String sql_bloqueio = "SELECT OCULTAR_MENSAGEM_BLOQUEIO FROM RCMS_PARAMETRO P "
                    + "  WHERE P.ID_EXERCICIO = " + this.id_exercicio + "\n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(id_orgao);

            EddyDataSource.Query qry_ocultar = this.acesso.newQuery(sql_bloqueio);
            String ocultar = "";
            try {
                qry_ocultar.next();
                ocultar = qry_ocultar.getString(1);
            } catch (Exception e) {
                System.out.println("Falha ao obter parametro. " + e);
            }


            // The banner appears when column 30 is "S" and the parameter OCULTAR_MENSAGEM_BLOQUEIO
            // is not "S".
            this.bloqueado = (extrairStr(itm[30]).equals("S") && !"S".equals(ocultar)) ? "REQUISIÇÃO BLOQUEADA PARA ANÁLISE DA DIVISÃO DE COMPRAS" : "";
            tab.setBloqueado(this.bloqueado);

            // The description is upper-cased and split at tam_descricao characters; the item bean
            // shows only the first line.
            ArrayList descricao = new ArrayList();

            if (descricaoCompleta && itm[33] != null) {
                Util.quebrarEmLinhas(Util.extrairStr(itm[33]).trim().toUpperCase(), tam_descricao, descricao);
            } else {
                Util.quebrarEmLinhas(Util.extrairStr(itm[22]).trim().toUpperCase(), tam_descricao, descricao);
            }

            // An empty description still produces an item bean, with an empty descricao.
            if (descricao.size() > 0) {
                tab.setDescricao(descricao.get(0).toString());
            } else {
                tab.setDescricao("");
            }

            lista.add(tab);

            // Continuation beans repeat the requisition's totals, observation and user but no item
            // fields. Each one counts towards i_ini so the padding loop adds fewer copies.
            for (int j = 1; j < descricao.size(); j++) {
                Tabela t = new Tabela();
                t.setId_rcms(ult_rcms + "");
                t.setObservacao(obs);
                t.setTotal1(total1);
                t.setTotal2(total2);
                t.setTotal3(total3);
                t.setTotal4(total4);
                t.setTotal5(total5);
                t.setTotal6(total6);
                t.setTotal7(total7);
                t.setTotald1(totald1);
                t.setTotald2(totald2);
                t.setTotald3(totald3);
                t.setTotald4(totald4);
                t.setTotald5(totald5);
                t.setTotald6(totald6);
                t.setTotald7(totald7);
                t.setTotal(total_menor);
                t.setTotalCustoMedio(Util.truncarValor(total_custo_medio + 0.005, 2));
                t.setDescricao(descricao.get(j).toString());
                t.setUsuario_nome(ult_usuario);

                lista.add(t);

                i_ini++;
            }
            // Counts the item bean itself.
            i_ini++;
        }

        return lista;
    }

    /**
     * Decides whether a requisition counts as a works service. It returns true when RCMS.SERVICO
     * is "S". Otherwise it returns false as soon as any ESTOQUE_GRUPO row has SERVICO "S", when
     * the ficha is not positive, or for exercises before the threshold year. In the remaining case
     * it lists candidate sub-elements and returns true when the requisition's sub-element code is
     * among those not marked as material, or when the ficha branch flagged obras. A missing RCMS
     * row also gives false.
     */
    private boolean isServicoObras(int id_rcms, String id_orgao, int id_exercicio) {
        String sql = "SELECT SERVICO, ID_FICHA, ID_SUBELEMENTO, ADIANTAMENTO, ID_MODALIDADE \n" +
                "FROM RCMS \n" +
                "WHERE ID_RCMS = " + id_rcms + "\n" +
                "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                "    AND ID_EXERCICIO = " + id_exercicio;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()){

            String id_subelemento = qry.getString("ID_SUBELEMENTO");
            // A requisition counts as an advance only when ADIANTAMENTO trims to "S".
            boolean validarAdiantamentoRequisicao = Util.extrairStr(qry.getString("ADIANTAMENTO")).trim().equals("S");
            int id_modalidade = qry.getInt("ID_MODALIDADE");
            int id_ficha = qry.getInt("ID_FICHA");

            if(Util.extrairStr(qry.getString("SERVICO")).trim().equals("S")) return true;
            else {
                sql = "SELECT COUNT(*) FROM ESTOQUE_GRUPO WHERE SERVICO = 'S' ";
                qry = acesso.newQuery(sql);

                if (qry.next() && qry.getInt(1) > 0) {
                    return false;
                } else {

                    if (id_ficha > 0) {
                        String id_regdespesa, id_despesa;
                        String whereExtra = "";
                        boolean ficha_obras_servico = false;
                        Set<String> subelementoServico = new HashSet<String>();

                        sql = "SELECT E.ID_REGDESPESA, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) FROM CONTABIL_FICHA_DESPESA FD\n" +
                                "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n" +
                                "    INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n" +
                                "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao) +
                                "    AND FD.ID_EXERCICIO = " + id_exercicio +
                                "    AND FD.ID_FICHA = " + id_ficha;
                        // Reads the ficha's expense parent register and the first six characters
                        // of its expense code. It expects a row, since get(0) throws on an empty
                        // result.
                        Object[] result = (Object[]) acesso.getMatrizPura(sql).get(0);

                        id_regdespesa = Util.extrairStr(result[0]);
                        id_despesa = Util.extrairStr(result[1]);

                        // Every exercise before the threshold year ends with false here, before
                        // any sub-element list is read.
                        if(id_exercicio < 2013) {
                            sql = "SELECT ID_REGDESPESA, ID_DESPESA || ' - ' || NOME AS SUBELEMENTO,\n" +
                                    "   MATERIAL, ID_DESPESA\n" +
                                    "FROM CONTABIL_DESPESA\n" +
                                    "WHERE ID_PARENTE = " + id_regdespesa + "\n" +
                                    "    AND NIVEL = 5\n" +
                                    "    AND ATIVO = 'S'\n" +
                                    "ORDER BY ID_DESPESA";
                            return false;
                        } else {
                            // The advance filter applies only when validarAdiantamento is on.
                            // Advance requisitions in modality 9 keep only sub-elements with
                            // ID_VPDADIANTA, and non-advance ones keep only those without it.
                            // Advance requisitions in other modalities are not filtered.
                            if((validarAdiantamento && validarAdiantamentoRequisicao) && id_modalidade == 9){
                                whereExtra = "\nAND DE.ID_VPDADIANTA IS NOT NULL\n";
                            } else if(validarAdiantamento && !validarAdiantamentoRequisicao) {
                                whereExtra = "\nAND DE.ID_VPDADIANTA IS NULL\n";
                            }
                            // The works-service branch runs when id_despesa is either of the two
                            // codes.
                            if (((id_despesa.equals("449051") || id_despesa.equals("449151")) && (verificaFichaDeConvenio(id_ficha) > 0 || verificaFichaDeConvenio(id_ficha) <= 3))) {
                                // This query looks for level-6 expenses that share the ficha's
                                // six-character prefix and are linked to one fixed plan account.
                                // ficha_obras_servico is set to true, so the method returns true
                                // whatever the query finds.
                                sql = "SELECT de.ID_REGDESPESA, de.ID_DESPESA || ' - ' || de.NOME AS SUBELEMENTO,    de.MATERIAL, de.ID_DESPESA\n" +
                                        "FROM CONTABIL_FICHA_DESPESA F\n" +
                                        "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                                        "        AND D.ID_EXERCICIO = F.ID_EXERCICIO\n" +
                                        "    INNER JOIN CONTABIL_DESPESA DE ON  SUBSTRING(DE.ID_DESPESA FROM 1 FOR 6) = SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n" +
                                        "        AND DE.ID_EXERCICIO = D.ID_EXERCICIO\n" +
                                        "        AND DE.NIVEL = 6\n" +
                                        "    INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = DE.ID_REGPLANO\n" +
                                        "WHERE F.ID_EXERCICIO = " + id_exercicio + "\n" +
                                        "    AND F.ID_FICHA = " + id_ficha + "\n" +
                                        "    AND P.ID_PLANO = '123210603'";
                                ficha_obras_servico = true;

                            } else {

                                // This query takes the active level-6 children of the expenses
                                // under the ficha's parent register, with the optional advance
                                // filter, sorted by the combined code and name.
                                sql = "SELECT DE.ID_REGDESPESA, DE.ID_DESPESA || ' - ' || DE.NOME AS SUBELEMENTO,\n" +
                                        "   DE.MATERIAL, DE.ID_DESPESA\n" +
                                        "FROM CONTABIL_DESPESA D\n" +
                                        "    INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n" +
                                        "WHERE D.ID_PARENTE = " + id_regdespesa + "\n" +
                                        "    AND DE.NIVEL = 6\n" +
                                        "    AND DE.ATIVO = 'S'\n" +
                                        whereExtra +
                                        "ORDER BY 2";
                                ficha_obras_servico = false;

                            }

                        }
                        // Only sub-elements whose MATERIAL is anything other than "S" are
                        // collected, keyed by their ID_DESPESA code.
                        Vector v = acesso.getMatrizPura(sql);
                        for(int i = 0; i < v.size(); i++) {
                            Object[] l = (Object[]) v.get(i);
                            if(!Util.extrairStr(l[2]).equals("S")) {
                                subelementoServico.add(Util.extrairStr(l[3]));
                            }
                        }

                        // RCMS stores a register id, so getSubelemento turns it into an ID_DESPESA
                        // code that can be compared with the collected set.
                        return subelementoServico.contains(getSubelemento(id_subelemento)) || ficha_obras_servico;
                    }
                }
            }


        }

        return false;
    }

    /**
     * Returns a code from the ficha's CONVENIO and its resource's VINCULO_CONVENIO flags. Both "S"
     * gives 1, only CONVENIO gives 2 and only VINCULO_CONVENIO gives 3. Neither flag, or no rows,
     * gives 0. With several rows, the last row that sets either flag wins.
     */
    private int verificaFichaDeConvenio(int ficha){
        int retorno = 0;
        String sql = "SELECT D.CONVENIO, R.VINCULO_CONVENIO \n"
                + " FROM CONTABIL_FICHA_DESPESA D\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = D.ID_APLICACAO\n"
                + " WHERE D.ID_FICHA = " + ficha + "\n"
                + " AND D.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\n"
                + " AND D.ID_EXERCICIO = " + this.id_exercicio;

        EddyDataSource.Query rs = acesso.newQuery(sql);

        while(rs.next()){
            if(rs.getString("CONVENIO") != null && rs.getString("CONVENIO").equals("S")
                    && rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S")){
                retorno = 1;
            } else if(rs.getString("CONVENIO") != null && rs.getString("CONVENIO").equals("S")
                    && (rs.getString("VINCULO_CONVENIO") == null || !rs.getString("VINCULO_CONVENIO").equals("S"))){
                retorno = 2;
            } else if((rs.getString("CONVENIO") == null || !rs.getString("CONVENIO").equals("S"))
                    && (rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S"))) {
                retorno = 3;
            }
        }

        return retorno;
    }

    /**
     * Translates a CONTABIL_DESPESA register id into its ID_DESPESA code, or null when no row
     * matches.
     */
    private String getSubelemento(String id_subelemento) {
        String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + quotarStr(id_subelemento);

        EddyDataSource.Query qry = acesso.newQuery(sql);
        if(qry.next()) return qry.getString(1);
        else return null;
    }

    /**
     * Bean data source for the main report. The "fornecedor" field, which holds a list of
     * Fornecedor beans, is wrapped in its own JRBeanCollectionDataSource so a subreport can
     * iterate it. Every other field is read through the bean's getters.
     */
    private class RCMSDataSource extends JRBeanCollectionDataSource {

        public RCMSDataSource(List lista) {
            super(lista);
        }

        @Override
        public Object getFieldValue(JRField campo)
                throws JRException {
            Object valor;

            if (campo.getName().equals("fornecedor")) {
                List lista = (List) super.getFieldValue(campo);
                valor = new JRBeanCollectionDataSource(lista);
            } else {
                valor = super.getFieldValue(campo);
            }

            return valor;
        }
    }

    /**
     * Fetches one item's quote from each of the seven supplier slots. The array length of 14 puts
     * unit values at indices 0 to 6 and totals at 7 to 13. Example: a supplier in slot 2 quoting
     * 120 for quantity 4 gives valor[1] = 30 and valor[8] = 120. Empty slots, missing quotes and
     * zero quantities give zero unit values. The fornecedores array must have at least seven
     * entries.
     */
    private double[] getValor(int id_rcms, int id_reg, int[] fornecedores) {
        double[] valor = new double[14];

        String sql;

        for (int i = 0; i <= 6; i++) {
            if (fornecedores[i] != -1) {
                sql = "SELECT CASE WHEN I.QUANTIDADE <> 0 THEN (FI.VALOR / I.QUANTIDADE) ELSE 0.00 END AS VL, \n"
                        + "FI.VALOR \n"
                        + "FROM RCMS_FORNECE_ITEM FI\n"
                        + "    INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = FI.ID_REGRCMS \n"
                        + "WHERE FI.ID_RCMS = " + id_rcms + "\n"
                        + "    AND FI.ID_REGRCMS = " + id_reg + "\n"
                        + "    AND FI.ID_EXERCICIO = " + this.id_exercicio + "\n"
                        + "    AND FI.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\n"
                        + "    AND FI.ID_FORNECEDOR = " + fornecedores[i];

                EddyDataSource.Query qry = this.acesso.newQuery(sql);
                if (qry.next()) {
                    valor[i] = qry.getDouble(1);
                    valor[(i + 7)] = qry.getDouble(2);
                } else {
                    valor[i] = 0.0D;
                    valor[(i + 7)] = 0.0D;
                }
            } else {
                valor[i] = 0.0D;
                valor[(i + 7)] = 0.0D;
            }
        }

        return valor;
    }

    /**
     * Requisition discount from RCMS.VL_DESCONTO, or 0 when the requisition row is not found.
     */
    private double getDescontoRCMS(int id_rcms) {
        String sql = "SELECT VL_DESCONTO \n"
                + "FROM RCMS WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + this.id_exercicio;

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (qry.next()) {
            return Util.extrairDouble(qry.getDouble("VL_DESCONTO"));
        } else {
            return 0.0;
        }
    }

    /**
     * Maps C, S and R to their labels and returns any other code unchanged. id must not be null,
     * since equals is called on it.
     */
    private String getTipoRCMS(String id) {
        String tipo = "";
        if (id.equals("C")) {
            tipo = "COMPRA";
        } else if (id.equals("S")) {
            tipo = "SERVIÇO";
        } else if (id.equals("R")) {
            tipo = "RETIRADA";
        } else {
            tipo = id;
        }
        return tipo;
    }

    /**
     * Stock name lookup. An empty result makes get(0) throw, and a null name makes toString throw.
     */
    private String getEstoque(int id) {

        String sql = "SELECT NOME FROM ESTOQUE\n"
                + "WHERE ID_ESTOQUE = " + id;
        Vector v = acesso.getMatrizPura(sql);

        return ((Object[]) v.get(0))[0].toString();
    }

    /**
     * Destination name lookup with the same requirement: a matching row with a non-null name.
     */
    private String getDestino(int id) {

        String sql = "SELECT NOME FROM ESTOQUE_DESTINO\n"
                + "WHERE ID_DESTINO = " + id;
        Vector v = acesso.getMatrizPura(sql);

        return ((Object[]) v.get(0))[0].toString();
    }

    /**
     * Modality name lookup; an unknown id gives an empty string instead of failing.
     */
    private String getModalidade(int id) {
        String sql = "SELECT NOME FROM LICITACAO_MODALIDADE L\n"
                + "WHERE ID_MODALIDADE = " + id;
        Vector v = acesso.getMatrizPura(sql);

        if (v.isEmpty()) {
            return "";
        }

        return ((Object[]) v.get(0))[0].toString();
    }

    /**
     * The SQL concatenates resource id and name into one string for the ficha in this órgão and
     * exercise. No match gives an empty string.
     */
    private String getRecurso(int id) {
        String sql = "SELECT R.ID_RECURSO||' '||R.NOME FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_FICHA = " + id + " AND FH.ID_EXERCICIO = " + this.id_exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(this.id_orgao);

        Vector v = acesso.getMatrizPura(sql);

        if (v.size() > 0) {
            return ((Object[]) v.get(0))[0].toString();
        } else {
            return "";
        }
    }

    /**
     * Returns four strings formatted by parseSqlToBrFloat. Index 0 is the contract value after
     * reversals and index 1 the balance before this requisition. Index 2 is vlRcms and index 3 the
     * balance after it. Example: contract 10000, reversals 500, committed 3000, open requisitions
     * 1200 and vlRcms 400 give 9500, 5700, 400 and 5300.
     */
    private ArrayList<String> getSaldos(String id_contrato, double vlRcms) {

        // Each EMO commitment linked by the first eight characters of the contract id is counted
        // with its EOA entries of the same number and the variation sums on the listed plan
        // accounts. DISTINCT collapses duplicate rows produced by the joins.
        String sql = "select distinct\n" +
                "\tE.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n" +
                "\tE.DATA,\n" +
                "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n" +
                "    \tand E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n" +
                "        and (E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA = 'EOA')), 0) +\n" +
                "        coalesce((              select sum(V.VALOR)\n" +
                "             from CONTABIL_VARIACAO V\n" +
                "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n" +
                "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n" +
                "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n" +
                "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n" +
                "             where ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') ) " +
                "             or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n" +
                "             AND V.ID_EMPENHO = E.ID_EMPENHO \n" +
                "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n" +
                "             ), 0) as VL_EMPENHO\n" +
                "from CONTABIL_CONTRATO C\n" +
                "left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) and\n" +
                "\tE.ID_ORGAO = C.ID_ORGAO and E.TIPO_DESPESA in ('EMO')\n" +
                "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +
                " and C.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n" +
                "order by 1, 2";

        double sumEmp = 0,
                sumContrato = 0;

        // Open-requisition value for the contract, read before the try; it is subtracted in both
        // balances.
        double vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso.getConexao(), this.id_orgao, null, null, id_contrato);

        try {
            ResultSet qry = acesso.createStatement().executeQuery(sql);

            // A contract without commitments still returns one row from the left join, whose null
            // value getDouble reads as 0.
            while (qry.next()) {
                sumEmp += qry.getDouble(3);
            }

            qry.getStatement().close();

            // Must run before the reversal subtraction below, because it overwrites sumContrato.
            sumContrato = getVlContrato(id_contrato);

            // subtrai os estornos que possam existir no contrato.
            sql = "select sum(e.VL_ESTORNO) from CONTABIL_CONTRATO_ESTORNO e where e.ID_CONTRATO = "
                    + Util.quotarStr(id_contrato.substring(0, 8)) + " and e.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            qry = acesso.createStatement().executeQuery(sql);
            qry.next();
                    
            double vlEstorno = qry.getDouble(1);
            
            qry.getStatement().close();
            
            sumContrato -= vlEstorno;
            
        } catch (Exception e) {
            Util.erro("Falha ao obter saldos!", e);
        }

         ArrayList<String> lista = new ArrayList<String>();
        lista.add(Util.parseSqlToBrFloat(sumContrato));
        lista.add(Util.parseSqlToBrFloat(sumContrato - sumEmp - vl_rcms_aberto + vlRcms));
        lista.add(Util.parseSqlToBrFloat(vlRcms));
        lista.add(Util.parseSqlToBrFloat(sumContrato - sumEmp - vl_rcms_aberto));

        return lista;
    }

    /**
     * Sums VALOR of every contract whose id starts with the same eight characters and adds the sum
     * of their adjustments. A SUM over no rows is SQL NULL, which getDouble reads as 0. SQL errors
     * are shown and give 0.
     */
    private double getVlContrato(String idContrato) {

        try {
            double total;
            String sql = "select sum(c.VALOR) \n" +
                    "from CONTABIL_CONTRATO c \n" +
                    "where c.ID_CONTRATO like " + Util.quotarStr(idContrato.substring(0, 8) + "%") + "\n"
                    + "and c.ID_ORGAO=" + Util.quotarStr(this.id_orgao);
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlContrato = qry.getDouble(1);
            qry.getStatement().close();

            sql = "select sum(VL_REAJUSTE) \n"
                    + "from CONTABIL_CONTRATO_REAJUSTE \n"
                    + "where ID_ORGAO = " + Util.quotarStr(this.id_orgao) + "\n"
                    + "and substring(ID_CONTRATO from 1 for 8) = " + Util.quotarStr(idContrato.substring(0, 8));

            qry = acesso.createStatement().executeQuery(sql);

            qry.next();

            double vlReajuste = qry.getDouble(1);
            qry.getStatement().close();
            
            total = vlContrato + vlReajuste;
            
            return total;
        } catch (SQLException ex) {
            Util.erro("Falha ao obter valor do contrato.", ex);
            return 0.0;
        }
    }

    /**
     * Row bean for the supplier subreport. getRelatorio fills descricao with the "Fornecedor N: "
     * label and nome with the supplier name followed by its CNPJ/CPF.
     */
    public class Fornecedor {

        private String descricao;
        private String nome;
        private String fornecedor10;
        private String fornecedor11;
        private String fornecedor12;
        private String fornecedor13;
        private String fornecedor14;
        private String fornecedor15;
        private String fornecedor16;

        public String getDescricao() {
            return this.descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getNome() {
            return this.nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }

        public String getFornecedor10() {
            return this.fornecedor10;
        }

        public void setFornecedor10(String fornecedor10) {
            this.fornecedor10 = fornecedor10;
        }

        public String getFornecedor11() {
            return this.fornecedor11;
        }

        public void setFornecedor11(String fornecedor11) {
            this.fornecedor11 = fornecedor11;
        }

        public String getFornecedor12() {
            return this.fornecedor12;
        }

        public void setFornecedor12(String fornecedor12) {
            this.fornecedor12 = fornecedor12;
        }

        public String getFornecedor13() {
            return this.fornecedor13;
        }

        public void setFornecedor13(String fornecedor13) {
            this.fornecedor13 = fornecedor13;
        }

        public String getFornecedor14() {
            return this.fornecedor14;
        }

        public void setFornecedor14(String fornecedor14) {
            this.fornecedor14 = fornecedor14;
        }

        public String getFornecedor15() {
            return this.fornecedor15;
        }

        public void setFornecedor15(String fornecedor15) {
            this.fornecedor15 = fornecedor15;
        }

        public String getFornecedor16() {
            return this.fornecedor16;
        }

        public void setFornecedor16(String fornecedor16) {
            this.fornecedor16 = fornecedor16;
        }
    }

    /**
     * One report line bean, used for item rows, description continuation rows and group padding
     * rows; which fields are set shows which kind it is. The templates read its values through
     * these getters.
     */
    public class Tabela {

        private String id_rcms;
        private String numero;
        private String data;
        private String tipo_rcms;
        private String prazo;
        private Integer id_ficha;
        private String unidade;
        private String executora;
        private String despesa;
        private String sub_elemento;
        private String recurso;
        private String modalidade;
        private String aplicacao;
        private String estoque;
        private String destino;
        private String requerente;
        private String observacao;
        private String id_material;
        private String und;
        private String descricao;
        /**
         * Already formatted by parseSqlToBrFloat, so it is a string rather than a number.
         */
        private String quantidade;
        private double vl_unitario;
        private double valor;
        /**
         * Per-supplier unit values, formatted with four decimals and digit grouping.
         */
        private String valor1;
        private String valor2;
        private String valor3;
        private String valor4;
        private String valor5;
        private String valor6;
        private String valor7;
        private String fornecedor1;
        private String fornecedor2;
        private String fornecedor3;
        private String fornecedor4;
        private String fornecedor5;
        private String fornecedor6;
        private String fornecedor7;
        /**
         * Holds the ArrayList of Fornecedor beans that RCMSDataSource turns into a nested data
         * source.
         */
        private Object fornecedor;
        private String nome1 = "";
        private double total1;
        private double total2;
        private double total3;
        private double total4;
        private double total5;
        private double total6;
        private double total7;
        private double totald1;
        private double totald2;
        private double totald3;
        private double totald4;
        private double totald5;
        private double totald6;
        private double totald7;
        private double total;
        private double totalCustoMedio;
        private String licitacao;
        private String processo;
        private String usuario_nome;
        private String ata_registro;
        private String bloqueado;
        private String placa_veiculo;
        private String valorContrato;
        private String saldoAnterior;
        private String valorRequisicao;
        private String saldoAtual;
        private String tipoRcms2;
        private String acao;
        private String compraDireta;
        private String previsaopag;
        private String nomeResponsavel;
        private String cpfResponsavel;
        private String contrato;
        private String MEM;
        private String PCA;
        private boolean relatorioCotacao;

        public String getCompraDireta(){
            return compraDireta;
        }

        public String getPrevisaopag(){
            return previsaopag;
        }

        public String getContrato(){
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public void setPrevisaopag(String previsaopag){
            this.previsaopag = previsaopag;
        }

        public void setCompraDireta(String compraDireta) {
            this.compraDireta = compraDireta;
        }

        public String getSaldoAtual() {
            return this.saldoAtual;
        }

        public void setSaldoAtual(String saldoAtual) {
            this.saldoAtual = saldoAtual;
        }

        public String getValorRequisicao() {
            return this.valorRequisicao;
        }

        public void setValorRequisicao(String valorRequisicao) {
            this.valorRequisicao = valorRequisicao;
        }

        public String getSaldoAnterior() {
            return this.saldoAnterior;
        }

        public void setSaldoAnterior(String saldoAnterior) {
            this.saldoAnterior = saldoAnterior;
        }

        public String getValorContrato() {
            return this.valorContrato;
        }

        public void setValorContrato(String valorContrato) {
            this.valorContrato = valorContrato;
        }

        public String getPlaca_veiculo() {
            return this.placa_veiculo;
        }

        public void setPlaca_veiculo(String placa_veiculo) {
            this.placa_veiculo = placa_veiculo;
        }

        public String getBloqueado() {
            return this.bloqueado;
        }

        public void setBloqueado(String bloqueado) {
            this.bloqueado = bloqueado;
        }

        public String getAta_registro() {
            return this.ata_registro;
        }

        public void setAta_registro(String ata_registro) {
            this.ata_registro = ata_registro;
        }

        public String getId_rcms() {
            return this.id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getData() {
            return this.data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getTipo_rcms() {
            return this.tipo_rcms;
        }

        public void setTipo_rcms(String tipo_rcms) {
            this.tipo_rcms = tipo_rcms;
        }

        public String getPrazo() {
            return this.prazo;
        }

        public void setPrazo(String prazo) {
            this.prazo = prazo;
        }

        public Integer getId_ficha() {
            return this.id_ficha;
        }

        public void setId_ficha(Integer id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getUnidade() {
            return this.unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getExecutora() {
            return this.executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getDespesa() {
            return this.despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getSub_elemento() {
            return this.sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
        }

        public String getRecurso() {
            return this.recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getModalidade() {
            return this.modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getAplicacao() {
            return this.aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }

        public String getEstoque() {
            return this.estoque;
        }

        public void setEstoque(String estoque) {
            this.estoque = estoque;
        }

        public String getDestino() {
            return this.destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getObservacao() {
            return this.observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getId_material() {
            return this.id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getUnd() {
            return this.und;
        }

        public void setUnd(String und) {
            this.und = und;
        }

        public String getDescricao() {
            return this.descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getQuantidade() {
            return this.quantidade;
        }

        public void setQuantidade(String quantidade) {
            this.quantidade = quantidade;
        }

        public String getRequerente() {
            return this.requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getNumero() {
            return this.numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getValor1() {
            return this.valor1;
        }

        public void setValor1(String valor1) {
            this.valor1 = valor1;
        }

        public String getValor2() {
            return this.valor2;
        }

        public void setValor2(String valor2) {
            this.valor2 = valor2;
        }

        public String getValor3() {
            return this.valor3;
        }

        public void setValor3(String valor3) {
            this.valor3 = valor3;
        }

        public Object getFornecedor() {
            return this.fornecedor;
        }

        public void setFornecedor(Object fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getNome1() {
            return this.nome1;
        }

        public void setNome1(String nome1) {
            this.nome1 = nome1;
        }

        public double getTotal1() {
            return this.total1;
        }

        public void setTotal1(double total1) {
            // Adds half a cent and passes the result to truncarValor with two places, the same as
            // setTotal2, setTotal3 and setTotal. setTotal4 to setTotal7 and the totald setters
            // store the value as given.
            this.total1 = Util.truncarValor(total1 + 0.005, 2);
        }

        public double getTotal2() {
            return this.total2;
        }

        public void setTotal2(double total2) {
            this.total2 = Util.truncarValor(total2 + 0.005, 2);
        }

        public double getTotal3() {
            return this.total3;
        }

        public void setTotal3(double total3) {
            this.total3 = Util.truncarValor(total3 + 0.005, 2);
        }

        public double getTotald1() {
            return this.totald1;
        }

        public void setTotald1(double totald1) {
            this.totald1 = totald1;
        }

        public double getTotald2() {
            return this.totald2;
        }

        public void setTotald2(double totald2) {
            this.totald2 = totald2;
        }

        public double getTotald3() {
            return this.totald3;
        }

        public void setTotald3(double totald3) {
            this.totald3 = totald3;
        }

        public double getTotald4() {
            return this.totald4;
        }

        public void setTotald4(double totald4) {
            this.totald4 = totald4;
        }

        public double getTotald5() {
            return this.totald5;
        }

        public void setTotald5(double totald5) {
            this.totald5 = totald5;
        }

        public double getTotald6() {
            return this.totald6;
        }

        public void setTotald6(double totald6) {
            this.totald6 = totald6;
        }

        public double getTotald7() {
            return this.totald7;
        }

        public void setTotald7(double totald7) {
            this.totald7 = totald7;
        }

        public double getTotal() {
            return this.total;
        }

        public void setTotal(double total) {
            this.total = Util.truncarValor(total + 0.005, 2);
        }

        public String getLicitacao() {
            return this.licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getProcesso() {
            return this.processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getFornecedor1() {
            return this.fornecedor1;
        }

        public void setFornecedor1(String fornecedor1) {
            this.fornecedor1 = fornecedor1;
        }

        public String getFornecedor2() {
            return this.fornecedor2;
        }

        public void setFornecedor2(String fornecedor2) {
            this.fornecedor2 = fornecedor2;
        }

        public String getFornecedor3() {
            return this.fornecedor3;
        }

        public void setFornecedor3(String fornecedor3) {
            this.fornecedor3 = fornecedor3;
        }

        public String getFornecedor4() {
            return this.fornecedor4;
        }

        public void setFornecedor4(String fornecedor4) {
            this.fornecedor4 = fornecedor4;
        }

        public String getFornecedor5() {
            return this.fornecedor5;
        }

        public void setFornecedor5(String fornecedor5) {
            this.fornecedor5 = fornecedor5;
        }

        public String getFornecedor6() {
            return this.fornecedor6;
        }

        public void setFornecedor6(String fornecedor6) {
            this.fornecedor6 = fornecedor6;
        }

        public String getFornecedor7() {
            return this.fornecedor7;
        }

        public void setFornecedor7(String fornecedor7) {
            this.fornecedor7 = fornecedor7;
        }

        public String getTipoRcms2() {
            return this.tipoRcms2;
        }

        public void setTipoRcms2(String tipoRcms2) {
            this.tipoRcms2 = tipoRcms2;
        }

        public double getTotal4() {
            return this.total4;
        }

        public void setTotal4(double total4) {
            this.total4 = total4;
        }

        public double getTotal5() {
            return this.total5;
        }

        public void setTotal5(double total5) {
            this.total5 = total5;
        }

        public double getTotal6() {
            return this.total6;
        }

        public void setTotal6(double total6) {
            this.total6 = total6;
        }

        public double getTotal7() {
            return this.total7;
        }

        public void setTotal7(double total7) {
            this.total7 = total7;
        }

        public String getUsuario_nome() {
            return this.usuario_nome;
        }

        public void setUsuario_nome(String usuario_nome) {
            this.usuario_nome = usuario_nome;
        }

        public double getValor() {
            return this.valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getValor4() {
            return this.valor4;
        }

        public void setValor4(String valor4) {
            this.valor4 = valor4;
        }

        public String getValor5() {
            return this.valor5;
        }

        public void setValor5(String valor5) {
            this.valor5 = valor5;
        }

        public String getValor6() {
            return this.valor6;
        }

        public void setValor6(String valor6) {
            this.valor6 = valor6;
        }

        public String getValor7() {
            return this.valor7;
        }

        public void setValor7(String valor7) {
            this.valor7 = valor7;
        }
        
        public double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public String getAcao() {
            return acao;
        }

        public void setAcao(String acao) {
            this.acao = acao;
        }

        public String getNomeResponsavel() {
            return nomeResponsavel;
        }

        public void setNomeResponsavel(String nomeResponsavel) {
            this.nomeResponsavel = nomeResponsavel;
        }

        public String getCpfResponsavel() {
            return cpfResponsavel;
        }

        public void setCpfResponsavel(String cpfResponsavel) {
            this.cpfResponsavel = cpfResponsavel;
        }

        public boolean isRelatorioCotacao() {
            return relatorioCotacao;
        }

        public void setRelatorioCotacao(boolean relatorioCotacao) {
            this.relatorioCotacao = relatorioCotacao;
        }

        public double getTotalCustoMedio() {
            return totalCustoMedio;
        }

        public void setTotalCustoMedio(double totalCustoMedio) {
            this.totalCustoMedio = totalCustoMedio;
        }

        public String getMEM() {
            return MEM;
        }

        public void setMEM(String MEM) {
            this.MEM = MEM;
        }

        public String getPCA() {
            return PCA;
        }

        public void setPCA(String PCA) {
            this.PCA = PCA;
        }
    }

    public String getCaminhoPdf() {
        return caminhoPdf;
    }

    /**
     * Must be set before emitirRelatorio(true), because the export writes to this path.
     */
    public void setCaminhoPdf(String caminhoPdf) {
        this.caminhoPdf = caminhoPdf;
    }

    /**
     * Read by isServicoObras while getRelatorio runs, so it has to be set before the report is
     * emitted.
     */
    public void setValidarAdiantamento(boolean validarAdiantamento) {
        this.validarAdiantamento = validarAdiantamento;
    }
}
