/*
 * Builds a JasperReports document for RCMS requisitions and shows it, prints it or writes it to
 * PDF. emitirRelatorio reads the organ header and signature parameters. It then calls
 * getRelatorio, which turns the caller's SQL result into a flat list of Tabela beans grouped by
 * the id in column 0, and picks a compiled .jasper template from the flag fields. getRelatorio
 * runs many small lookups per row (suppliers, prices, discount, names, contract balances) through
 * the shared Acesso, and pads each requisition with repeated summary rows. servicoObras,
 * dadosFiscalizacao and bloqueado are written inside getRelatorio and read after it, so
 * getRelatorio must run before they are used. The two validation setters and setCaminhoPdf take
 * effect only if called before emitirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.EddyDataSource.Query;
import componente.Util;

import comum.Funcao;
import comum.rcms.DadosFiscalizacao;

import eddydata.modelo.janela.DlgProgresso;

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

public class RptRCMS {

    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * Holds the caller's main query until getRelatorio reads it. getRelatorio then reuses this
     * field for each supplier query, so after one run it no longer holds the caller's statement.
     */
    private String sql = "";
    /**
     * True opens the filled report in a JasperViewer window; false sends it straight to the
     * printer. It is ignored when emitirRelatorio is asked for PDF.
     */
    private Boolean ver_tela = true;
    private final int id_exercicio;
    private final String id_orgao;
    private final String rodape;
    private final String usuario;
    private final String assinatura;
    private final String cargo;
    private final String mensagem;
    /**
     * Selects the ficha family of templates in emitirRelatorio. Together with prazoPgto it also
     * enables the compra-direta mark and the contract balance columns in getRelatorio.
     */
    private final boolean usarFicha;
    /**
     * Target file for emitirRelatorio(true). It is only set through setCaminhoPdf.
     */
    private String caminhoPdf;
    /**
     * Block message of the row being processed. It is carried into the summary rows of the same
     * requisition and reset to empty when the requisition id changes.
     */
    private String bloqueado;
    private final boolean prazoPgto;
    private final boolean descricaoCompleta;
    /**
     * Set only by the second constructor. It selects the three-signature templates and the
     * ESTOQUE_PARAMETRO lookup of names and posts.
     */
    private boolean variasAssinaturas = false;
    /**
     * Selects the ass5 template variants when variasAssinaturas is false.
     */
    private boolean modelo5 = false;
    /**
     * Recomputed for every row by getRelatorio, so it holds the result for the last row read.
     * emitirRelatorio uses it for the fiscalização parameters and one template choice, and
     * getRelatorio uses it to decide whether to add trailing padding.
     */
    private boolean servicoObras = false;
    /**
     * Replaced only when a row is classed as service/works and its RCMS record is found. Otherwise
     * it keeps data from an earlier row or stays null.
     */
    private DadosFiscalizacao dadosFiscalizacao;
    /**
     * Read by isServicoObras to add a filter on ID_VPDADIANTA when listing subelements. It
     * defaults to false.
     */
    private boolean validarAdiantamento;
    /**
     * When false (the default), isServicoObras returns false without querying. No row is then
     * treated as service/works.
     */
    private boolean exigirPreenchimentoDadosFiscalizacao; 

    /**
     * Variant that shows the progress dialog only when exibirProgresso is "S". variasAssinaturas
     * stays false here. exibirProgresso must not be null, because equals is called on it.
     */
    public RptRCMS(Acesso acesso, Boolean visualizar, String sql, int id_exercicio, String id_orgao, String rodape, String usuario, boolean usarFicha, String assinatura, String cargo, String mensagem, boolean prazoPgto, boolean descricaoCompleta, boolean modelo5, String exibirProgresso) {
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
        this.descricaoCompleta = descricaoCompleta;
        this.modelo5 = modelo5;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if (exibirProgresso.equals("S")) {
            this.progress.setVisible(true);
        }
        // Repaints the dialog at once so its label shows before the long queries start.
        progress.update(progress.getGraphics());
    }
    
    /**
     * Variant that always shows the progress dialog and takes the variasAssinaturas flag. Note
     * that its last two parameters are in a different order from the other constructor.
     */
    public RptRCMS(Acesso acesso, Boolean visualizar, String sql, int id_exercicio, String id_orgao, String rodape, String usuario, boolean usarFicha, String assinatura, String cargo, String mensagem, boolean prazoPgto, boolean descricaoCompleta, boolean variasAssinaturas, boolean modelo5) {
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
        this.descricaoCompleta = descricaoCompleta;
        this.variasAssinaturas = variasAssinaturas;
        this.modelo5 = modelo5;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Shortcut for on-screen or printed output, without PDF.
     */
    public void emitirRelatorio() {
        emitirRelatorio(false);
    }

    /**
     * Flow: read organ data, build the row list, collect parameters, choose a template, then fill
     * it and send it to PDF, viewer or printer. In PDF mode a JRException is wrapped in a
     * RuntimeException so the caller sees it. Otherwise it is reported through Util.erro. The
     * progress dialog is disposed on every path that reaches the try block.
     */
    public void emitirRelatorio(boolean emPdf) {
        String cidade = null;
        String endereco = null;
        String estado = null;
        String orgao = null;
        String cnpj = null;
        String msgRodape = "";

        // Joins the organ with its RCMS parameters for the current exercício. If no parameter row
        // exists, qry.next fails to position, and the header strings keep their defaults.
        String sql_convenio = "SELECT NOME, CIDADE, ESTADO, ENDERECO, CNPJ, P.MENSAGEM_RODAPE\n"
                + "FROM CONTABIL_ORGAO O\n"
                + "INNER JOIN RCMS_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql_convenio);
        // Any failure here is only logged. orgao, cidade, estado, endereco and cnpj then stay
        // null, and "titulo" is built with the literal text "null" in those places.
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(2);
            estado = qry.getString(3);
            endereco = qry.getString(4);
            cnpj = qry.getString(5);
            msgRodape = qry.getString(6);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // For example, user "ana" produces "ana - " followed by today's date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Must run before the servicoObras and dadosFiscalizacao parameters below, because it is
        // what sets those fields.
        List lista = getRelatorio();
        RCMSDataSource ds = new RCMSDataSource(lista);
        System.out.println(orgao);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("empresa", rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", endereco + " " + cidade + "-" + estado + " CNPJ: " + cnpj);
        parametros.put("exercicio", String.valueOf(id_exercicio));

        // Three-signature mode reads names and posts from ESTOQUE_PARAMETRO with ID_ESTOQUE 1.
        // Single-signature mode uses the constructor values instead. This branch has no try block,
        // so a query error here escapes the method.
        if (variasAssinaturas == true) {
            String sqlAss = "SELECT P.NOME_1, P.NOME_2, P.NOME_3, \n"
                    + "P.CARGO_1, P.CARGO_2, P.CARGO_3 \n"
                    + "FROM CONTABIL_ORGAO O \n"
                    + "    INNER JOIN ESTOQUE_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO \n"
                    + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "    AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "    AND P.ID_ESTOQUE = " + 1;

            qry = acesso.newQuery(sqlAss);
            qry.next();
            String nome_1 = qry.getString(1);
            String nome_2 = qry.getString(2);
            String nome_3 = qry.getString(3);
            String cargo_1 = qry.getString(4);
            String cargo_2 = qry.getString(5);
            String cargo_3 = qry.getString(6);

            parametros.put("nome_1", nome_1);
            parametros.put("nome_2", nome_2);
            parametros.put("nome_3", nome_3);
            parametros.put("cargo_1", cargo_1);
            parametros.put("cargo_2", cargo_2);
            parametros.put("cargo_3", cargo_3);
        } else {
            parametros.put("assinatura", assinatura);
            parametros.put("cargo", cargo);
        }

        parametros.put("mensagem", mensagem);
        // Takes the user name from the first row; left empty when the query returns no rows.
        parametros.put("usuario_nome", lista.isEmpty() ? "" : ((Tabela) lista.get(0)).getUsuario_nome());
        
        // The fiscalização values come from the last row that getRelatorio classed as
        // service/works.
        if (servicoObras) {
            parametros.put("prazo_fiscalizacao", dadosFiscalizacao.getPrazo_execucao());
            parametros.put("nome_fiscalizacao", dadosFiscalizacao.getNome());
            parametros.put("justificativa_fiscalizacao", dadosFiscalizacao.getJustificativa());
            parametros.put("cargo_fiscalizacao", dadosFiscalizacao.getCargo());
            parametros.put("cpf_fiscalizacao", dadosFiscalizacao.getCpf());
            parametros.put("rg_fiscalizacao", dadosFiscalizacao.getRg());
            parametros.put("matricula_fiscalizacao", dadosFiscalizacao.getMatricula());
        }
        
        try {
            InputStream input;
            // Template decision tree. Ficha with prazoPgto gives m2, m2_ass5 or m2_ass3, each with
            // msgRodape. Ficha without prazoPgto gives ficha, ficha_ass5 or ficha_ass3, and uses
            // the fiscalização variant of ass3 when servicoObras is set. Without ficha the result
            // is rcms or rcms_ass3. Example: usarFicha=true, prazoPgto=false,
            // variasAssinaturas=true, servicoObras=true selects
            // rcms_ficha_ass3_fiscalizacao.jasper.
            if (usarFicha) {
                if (prazoPgto) {
                    if(variasAssinaturas==true){
                        input = this.getClass().getResourceAsStream("/rpt/rcms_ficha_m2_ass3.jasper");
                        parametros.put("msgRodape", msgRodape);
                    }
                    else if (modelo5==true) {
                        input = this.getClass().getResourceAsStream("/rpt/rcms_ficha_m2_ass5.jasper");
                        parametros.put("msgRodape", msgRodape);
                    } else {
                        input = this.getClass().getResourceAsStream("/rpt/rcms_ficha_m2.jasper");
                        parametros.put("msgRodape", msgRodape);
                    }

                } else {
                    if(variasAssinaturas==true){
                        if (servicoObras)
                            input = this.getClass().getResourceAsStream("/rpt/rcms_ficha_ass3_fiscalizacao.jasper");
                        else 
                            input = this.getClass().getResourceAsStream("/rpt/rcms_ficha_ass3.jasper");
                    }
                    else if (modelo5==true) {
                        input = this.getClass().getResourceAsStream("/rpt/rcms_ficha_ass5.jasper");
                        
                    } else {
                        input = this.getClass().getResourceAsStream("/rpt/rcms_ficha.jasper");
                        
                    }
                }
            } else {
                if(variasAssinaturas==true)
                    input = this.getClass().getResourceAsStream("/rpt/rcms_ass3.jasper");
                else
                    input = this.getClass().getResourceAsStream("/rpt/rcms.jasper");
            }
            // The dialog is hidden before filling so it does not stay in front of the viewer or
            // print dialog.
            progress.setVisible(false);
            // RCMSDataSource turns each row's fornecedor list into a nested data source for the
            // template.
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (emPdf) {
                // Requires setCaminhoPdf to have been called first.
                JasperExportManager.exportReportToPdfFile(impressao, caminhoPdf);
            } else {
                if (ver_tela) {
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (JRException e) {
            if (!emPdf) {
                Util.erro("Falha ao gerar relatório.", e);
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            // Runs after success or failure, so the dialog is gone even when a JRException is
            // rethrown.
            progress.dispose();
        }
    }

    /**
     * Converts the result matrix of the field sql into report rows. Rows are grouped by
     * requisition id (column 0), and the code assumes rows of the same id are adjacent. Each item
     * gives one main row plus one extra row per additional wrapped description line. When the id
     * changes, a summary row for the previous requisition is added repeatedly to fill its page.
     * Running totals per supplier accumulate within a requisition and are reset at each change.
     */
    public List getRelatorio() {
        List<Tabela> lista = new ArrayList();
        
        Vector matriz;
        // Each element is an Object[] indexed by column position. The code reads columns up to
        // index 40, so the query must return at least 41 columns in this order.
        matriz = acesso.getVector(sql); // Obtem a matriz

        // Set before the empty check, so an empty result sets the maximum to -1.
        progress.setMaxProgress(matriz.size() - 1);
        int i_ini = 0;

        // With no rows the list is empty, and emitirRelatorio then sends an empty "usuario_nome".
        if (matriz.isEmpty()) {
            return lista;
        }


        // inicicalizando variaveis de controle
        String obs = "";
        double total1 = 0;
        double total2 = 0;
        double total3 = 0;
        double totald1 = 0;
        double totald2 = 0;
        double totald3 = 0;
        double total_menor = 0;
        double total_custo_medio = 0;
        // Seeded from the first row so the change test does not fire on row 0.
        int ult_rcms = Util.extrairInteiro(((Object[]) matriz.get(0))[0]);
        // Column 29 holds the user name shown on the rows of each requisition.
        String ult_usuario = Util.extrairStr(((Object[]) matriz.get(0))[29]);
        String placaVeiculo = "";

        // Numero de caracteres por linha da descrição
        int tam_descricao = 54;

        // Entrando no for
        for (int i = 0; i < matriz.size(); i++) {

            // Advances the progress dialog by row index, 0 to size-1, matching the maximum set
            // above.
            progress.setProgress(i);

            // linha atual da matriz
            Object itm[] = (Object[]) matriz.get(i);
            Tabela tab = new Tabela();
            
            int idRcms = Util.extrairInteiro(itm[0]);
            
            // Evaluated per row, not per requisition. The field ends up holding the value for the
            // final row.
            servicoObras = isServicoObras(idRcms, id_orgao, id_exercicio);
            
            // Loads the fiscalização details of this requisition. If the RCMS record is missing,
            // the previous dadosFiscalizacao is kept.
            if (servicoObras) {
                String sql_dados_fiscalizacao = "SELECT PRAZO_FISCALIZACAO, JUSTIFICATIVA_FISCALIZACAO, \n"
                            + "NOME_FISCALIZACAO, CARGO_FISCALIZACAO, CPF_FISCALIZACAO, \n"
                            + "RG_FISCALIZACAO, EMAIL_FISCALIZACAO, MATRICULA_FISCALIZACAO \n"
                            + "FROM RCMS \n"
                            + "WHERE ID_RCMS = " + idRcms + "\n"
                            + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                            + "    AND ID_EXERCICIO = " + id_exercicio;

                EddyDataSource.Query qry = acesso.newQuery(sql_dados_fiscalizacao);
    
                if (qry.next()) {
                    dadosFiscalizacao = new DadosFiscalizacao();
                    dadosFiscalizacao.setPrazo_execucao(qry.getString("PRAZO_FISCALIZACAO"));
                    dadosFiscalizacao.setJustificativa(qry.getString("JUSTIFICATIVA_FISCALIZACAO"));
                    dadosFiscalizacao.setNome(qry.getString("NOME_FISCALIZACAO"));
                    dadosFiscalizacao.setCargo(qry.getString("CARGO_FISCALIZACAO"));
                    // The CPF is stored already masked as ###.###.###-##.
                    dadosFiscalizacao.setCpf(Util.mascarar("###.###.###-##", qry.getString("CPF_FISCALIZACAO")));
                    dadosFiscalizacao.setRg(qry.getString("RG_FISCALIZACAO"));
                    dadosFiscalizacao.setEmail(qry.getString("EMAIL_FISCALIZACAO"));
                    dadosFiscalizacao.setMatricula(qry.getString("MATRICULA_FISCALIZACAO"));
                }
            }
            
            // Fetched per row and subtracted from each supplier's running total to get the totald
            // values.
            double desconto_rcms = getDescontoRCMS(idRcms);
            
            // A new requisition starts. The previous one is closed with a summary row. It is built
            // before obs, bloqueado and placaVeiculo are overwritten for this row, so it still
            // carries the previous requisition's values.
            if (idRcms != ult_rcms) {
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
                t.setTotal(total_menor);
                // Adds 1/200 = 0.005 before Util.truncarValor with 2 places. The Tabela total
                // setters apply the same step.
                t.setTotalCustoMedio(Util.truncarValor(total_custo_medio + (1 / 200d), 2));
                t.setBloqueado(bloqueado);
                t.setPlaca_veiculo(placaVeiculo);

                // Mudanda Controle
                ult_rcms = idRcms;
                // Column 29 of the new row becomes the user name for the new group.
                ult_usuario = Util.extrairStr(itm[29]);


                // Incluindo linhas vazia 
                for (int j = 0; j <= 30 - i_ini; j++) {
                    // Adds the same summary object 31 - i_ini times (j runs from 0 to 30 - i_ini
                    // inclusive). Example: a requisition that produced 4 rows gets 27 copies. Once
                    // i_ini reaches 31 or more, no copies are added.
                    lista.add(t);
                }

                // i_ini counts the rows emitted for the current requisition. It restarts here and
                // grows by one for each main row and each extra description row.
                i_ini = 0;

                // Zerando Variaveis de controle
                total1 = 0;
                total2 = 0;
                total3 = 0;
                totald1 = 0;
                totald2 = 0;
                totald3 = 0;
                total_custo_medio = 0;
                obs = "";
                // total_menor is not reset here, because every row replaces it with a fresh
                // calculation further down.
                bloqueado = "";
            }

            // Column 31 lists vehicle plates. Only a non-empty value after trimming gets the
            // "Veículo(s): " prefix.
            placaVeiculo = (Util.extrairStr(itm[31])).trim();
            placaVeiculo = placaVeiculo.isEmpty() ? placaVeiculo : "Veículo(s): " + placaVeiculo;

            // Colocar os Dados na Tabela
            tab.setPCA("");
            tab.setMEM("");
            // The id is formatted with pattern "0000", so 7 becomes "0007".
            tab.setNumero(Util.formatar("0000", itm[0]));
            tab.setId_rcms(Util.extrairStr(itm[0]));
            tab.setData(Util.parseSqlToBrDate(itm[1]));
            tab.setPrazo(Util.extrairStr(itm[2]));
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            tab.setTipo_rcms(getTipoRCMS(Util.extrairStr(itm[4])));
            tab.setModalidade(getModalidade(Util.extrairInteiro(itm[5])));
            tab.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[6])) + " " + Util.extrairStr(itm[7]));
            // Subelement codes use the 10-digit mask before 2013 and the 13-digit mask from 2013
            // on.
            if (id_exercicio < 2013) {
                tab.setSub_elemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[8])) + " " + Util.extrairStr(itm[9]));
            } else {
                tab.setSub_elemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[8])) + " " + Util.extrairStr(itm[9]));
            }
            // The recurso is looked up by the ficha in column 3, the same value stored in
            // id_ficha.
            tab.setRecurso(getRecurso(Util.extrairInteiro(itm[3])));

            // aplicação não utilizada
            tab.setAplicacao("");

            // observação
            obs = Util.extrairStr(itm[11]);

            tab.setProcesso(Util.extrairStr(itm[26]));
            tab.setLicitacao(Util.mascarar("####/####", Util.extrairStr(itm[27])));

            // getDestino and getEstoque need a matching record; with none, v.get(0) throws and
            // aborts the report.
            tab.setDestino(getDestino(Util.extrairInteiro(itm[12])));
            tab.setRequerente(Util.extrairStr(itm[13]));
            tab.setEstoque(getEstoque(Util.extrairInteiro(itm[14])));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[15])) + " " + Util.extrairStr(itm[16]));
            tab.setExecutora(Util.mascarar("##.##.##", Util.extrairStr(itm[17])) + " " + Util.extrairStr(itm[18]));
            tab.setQuantidade(Util.parseSqlToBrFloat(itm[19]));
            tab.setUnd(Util.extrairStr(itm[20]));
            tab.setId_material(Util.mascarar("###.####", Util.extrairStr(itm[21])));
            tab.setUsuario_nome(ult_usuario);
            tab.setTipoRcms2(getTipoRcms2(Util.extrairStr(itm[34])));

            // This parameter does not depend on the row, yet it is queried again for every row. A
            // failed read leaves ocultar empty, so the block message is not hidden.
            String sql_bloqueio = "SELECT OCULTAR_MENSAGEM_BLOQUEIO FROM RCMS_PARAMETRO P "
                    + "  WHERE P.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "AND P.ID_ORGAO = " + Util.quotarStr(id_orgao);
            Query qry_ocultar = acesso.newQuery(sql_bloqueio);
            String ocultar = "";
            try {
                qry_ocultar.next();
                ocultar = qry_ocultar.getString(1);
            } catch (Exception e) {
                System.out.println("Falha ao obter parametro. " + e);
            }

            // The message is shown only when column 30 is "S", column 37 is empty, and the
            // OCULTAR_MENSAGEM_BLOQUEIO parameter is not "S".
            bloqueado = (Util.extrairStr(itm[30]).equals("S") && Util.extrairStr(itm[37]).equals("")) && !"S".equals(ocultar) ? "REQUISIÇÃO BLOQUEADA PARA ANÁLISE DA DIVISÃO DE COMPRAS" : "";
            tab.setBloqueado(bloqueado);
            tab.setPlaca_veiculo(placaVeiculo);
            tab.setAcao(Util.extrairStr(itm[35]));
            tab.setContrato(Util.extrairStr(itm[32]));
            
            // A null column 38 gives an empty payment forecast. Otherwise, for example 30, it
            // becomes "30 dias após a entrega".
            if (itm[38]==null){
                tab.setPrevisaopag("");
                
            }else{
                tab.setPrevisaopag(Util.extrairStr(itm[38]+" dias após a entrega"));
            }
            
            // The purchase justification (column 39) and quotation justification (column 40) are
            // appended to the observation in that order, each after a blank line.
            if(!Util.extrairStr(itm[39]).isEmpty()){
            obs+="\n\nJustificativa de Compra: "+Util.extrairStr(itm[39]);
            }
            if(!Util.extrairStr(itm[40]).isEmpty()){
            obs+="\n\nJustificativa de Cotação: "+Util.extrairStr(itm[40]);
            }
            
            // "(CD)" marks a compra direta when column 36 is "S". This is only filled for the
            // ficha-with-prazo templates.
            if (usarFicha && prazoPgto) {
                if(Util.extrairStr(itm[36]).equals("S")){
                tab.setCompraDireta("(CD)");
                }else{
                tab.setCompraDireta(" ");
                }
            }

            // Array com os fornecedores
            ArrayList fornecedores = new ArrayList(3);

            // Procurando Fornecedores
            sql = "SELECT F.NOME, F.ID_FORNECEDOR, F.CPF_CNPJ FROM RCMS_FORNECEDOR RF\n"
                    + "INNER JOIN FORNECEDOR F ON F.ID_ORGAO = RF.ID_ORGAO AND F.ID_FORNECEDOR = RF.ID_FORNECEDOR\n"
                    + "WHERE RF.ID_RCMS = " + itm[0] + " AND RF.ID_ORGAO = " + Util.quotarStr(itm[24]) + " AND RF.ID_EXERCICIO = " + itm[25]
                    + " ORDER BY RF.ID_FORNECEDOR";

            // Suppliers of this requisition are ordered by id. The organ comes from column 24 and
            // the exercício from column 25 of the row, not from the constructor fields.
            Query qry = acesso.newQuery(sql);
            // chave dos fornecedores
            int fornecedor_id[] = new int[3];
            // -1 marks an empty supplier slot, which getValor skips and turns into zeros.
            fornecedor_id[0] = -1;
            fornecedor_id[1] = -1;
            fornecedor_id[2] = -1;
            int h = 0;
            // Reads at most three suppliers. The descriptions are numbered "Fornecedor 1: " to
            // "Fornecedor 3: ", and each id is stored in the matching slot.
            while (qry.next()) {
                h++;
                Fornecedor f = new Fornecedor();
                f.setDescricao("Fornecedor " + h + ": ");
                f.setNome(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                fornecedores.add(f);
                fornecedor_id[h - 1] = qry.getInt(2); // chave do fornecedor
                if (h == 3) {
                    break;
                }
            }
            tab.setFornecedor(fornecedores);

            // Taken from the query's row count, not from h. It decides which supplier values and
            // totals are filled below.
            int nFornecedores = qry.getRowCount();
            int nFornecedoresConta = qry.getRowCount();

            // Column 23 is the item register id. The result holds unit prices in indexes 0-2 and
            // item totals in indexes 3-5 for slots 1-3.
            double[] valor = getValor(Util.extrairInteiro(itm[0]), Util.extrairInteiro(itm[23]), fornecedor_id);

            if (nFornecedores >= 1) {
                // Primeiro Fornecedor
                boolean truncar = String.valueOf(valor[0]).split("\\.")[1].length() > 2;
                // When more than two decimals exist, 0.00005 is added before cutting to 4 places.
                // The result is then formatted as "#,##0.0000".
                tab.setValor1(Util.formatarDecimal("#,##0.0000", (truncar ? Util.truncarValor(valor[0]+0.00005d,4) : (valor[0]))));
                truncar = String.valueOf(valor[3]).split("\\.")[1].length() > 2;
                total1 += truncar ? Util.truncarValor(valor[3],4) : valor[3];
                // totald1 is recomputed from the running total on every item, so it always equals
                // the current total1 minus the requisition discount.
                totald1 = total1 - desconto_rcms;
                if (totald1<=0) {
                    nFornecedoresConta -=1;
                }
            }

            if (nFornecedores >= 2) {
                // Segundo Fornecedor
                tab.setValor2(Util.formatarDecimal("#,##0.0000", valor[1]));
                total2 += valor[4];
                totald2 = total2 - desconto_rcms;
                if (totald2<=0) {
                    nFornecedoresConta -=1;
                }
            }

            if (nFornecedores >= 3) {
                // Terceiro Fornecedor
                tab.setValor3(Util.formatarDecimal("#,##0.0000", valor[2]));
                total3 += valor[5];
                totald3 = total3 - desconto_rcms;
                if (totald3<=0) {
                    nFornecedoresConta -=1;
                }
            }            
            
            // The overall total is recalculated from the database for the whole requisition on
            // each item, so the last item of a group holds the final figure.
            total_menor = Funcao.getCalculoTotalRcms(acesso, idRcms, id_orgao, id_exercicio);

            // Calculo custo médio
            total_custo_medio += Funcao.getCalculoMediaItemRcms(acesso.getConexao(), idRcms, id_orgao, id_exercicio, Util.extrairInteiro(itm[23]));

            // Armazenado os valores na Tabela
            tab.setObservacao(obs);
            // The totals setters round to 2 places. The custo médio value is rounded here instead,
            // because its setter stores what it is given.
            tab.setTotal1(total1);
            tab.setTotal2(total2);
            tab.setTotal3(total3);
            tab.setTotald1(totald1);
            tab.setTotald2(totald2);
            tab.setTotald3(totald3);
            tab.setTotal(total_menor);
            tab.setTotalCustoMedio(Util.truncarValor(total_custo_medio + (1 / 200d), 2));
            
            // Ficha-with-prazo output takes the ata from column 32 with mask ####/####-## and,
            // when that column is non-empty, fills the four contract balance fields. Other modes
            // use column 28 with mask ####/####.
            if (usarFicha && prazoPgto) {
                tab.setAta_registro(Util.mascarar("####/####-##", Util.extrairStr(itm[32])));
                if(!Util.extrairStr(itm[32]).isEmpty()){
                // getSaldos returns four formatted strings in this order: contract value, previous
                // balance, this requisition's value and current balance.
                ArrayList<String> saldos = getSaldos(Util.extrairStr(itm[32]),total_menor);
                tab.setValorContrato(saldos.get(0));
                tab.setSaldoAnterior(saldos.get(1));
                tab.setValorRequisicao(saldos.get(2));
                tab.setSaldoAtual(saldos.get(3));                    
                }
            } else {
                tab.setAta_registro(Util.mascarar("####/####", Util.extrairStr(itm[28])));
            }

            // ArrayList com a outras descrições
            ArrayList descricao = new ArrayList();
            // Uses the full description in column 33 when requested and not null. Otherwise it
            // uses column 22. The text is trimmed, upper-cased and wrapped at 54 characters per
            // line into descricao.
            if (descricaoCompleta && itm[33] != null) {
                Util.quebrarEmLinhas(Util.extrairStr(itm[33]).trim().toUpperCase(), tam_descricao, descricao);
            } else {
                Util.quebrarEmLinhas(Util.extrairStr(itm[22]).trim().toUpperCase(), tam_descricao, descricao);
            }

            // Overwrites the contract set earlier with the trimmed value of the same column.
            tab.setContrato(Util.extrairStr(itm[32]).trim());
            if (descricao.size() > 0) {
                tab.setDescricao(descricao.get(0).toString());
            } else {
                tab.setDescricao("");
            }

            // The main row carries the first wrapped line; each further line becomes its own row
            // below.
            lista.add(tab);

            // Continuation rows repeat the totals and user so that group-level fields print
            // correctly on any row. ult_rcms already equals the current id at this point.
            for (int j = 1; j < descricao.size(); j++) {
                Tabela t = new Tabela();
                t.setId_rcms(ult_rcms + "");
                t.setObservacao(obs);
                t.setTotal1(total1);
                t.setTotal2(total2);
                t.setTotal3(total3);
                t.setTotald1(totald1);
                t.setTotald2(totald2);
                t.setTotald3(totald3);
                t.setTotal(total_menor);
                t.setTotalCustoMedio(Util.truncarValor(total_custo_medio + (1 / 200d), 2));
                t.setDescricao(descricao.get(j).toString());
                t.setUsuario_nome(ult_usuario);
                t.setBloqueado(bloqueado);
                tab.setPlaca_veiculo(placaVeiculo);

                lista.add(t);
                // Each continuation row counts toward the 31-row page budget of the requisition.
                i_ini += 1;
            }
            // Counts the main row of this item.
            i_ini += 1;
        }

        // Adicionando uma linha vazia
        if (!servicoObras) {
            // The last requisition gets the same padding only when the final row was not classed
            // as service/works.
            Tabela t = new Tabela();
            t.setId_rcms(ult_rcms + "");
            t.setObservacao(obs);
            t.setTotal1(total1);
            t.setTotal2(total2);
            t.setTotal3(total3);
            t.setTotald1(totald1);
            t.setTotald2(totald2);
            t.setTotald3(totald3);
            t.setTotal(total_menor);
            t.setTotalCustoMedio(Util.truncarValor(total_custo_medio + (1 / 200d), 2));
            t.setUsuario_nome(ult_usuario);
            t.setPlaca_veiculo(placaVeiculo);
            t.setBloqueado(bloqueado);

            for (int j = 0; j <= 30 - i_ini; j++) {
                // The same object is added 31 - i_ini times, exactly as for the earlier groups.
                lista.add(t);
            }
        }
        return lista;
    }
    
    /**
     * Decides whether a requisition counts as service/works, which adds the fiscalização block.
     * The order of tests is: flag off gives false, a SERVICO flag of "S" gives true, any stock
     * group marked as service gives false, a ficha of 0 or less gives false. Otherwise, from 2013
     * on, the subelement is compared with the service subelements of the ficha's expense.
     */
    private boolean isServicoObras(int id_rcms, String id_orgao, int id_exercicio) {
        /**
         * Se o parâmetro estiver desabilitado nas configurações do sistema, 
         * não há necessidade de ir ao banco de dados para fazer a verificação
         */
        if (!exigirPreenchimentoDadosFiscalizacao) {
            return false;
        }
        
        // Reads the requisition's own service flag, ficha, subelement register id, advance flag
        // and modalidade.
        String sql = "SELECT SERVICO, ID_FICHA, ID_SUBELEMENTO, ADIANTAMENTO, ID_MODALIDADE \n"
                + "FROM RCMS \n"
                + "WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;

        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            String id_subelemento = qry.getString("ID_SUBELEMENTO");
            
            // Null-tolerant read through Util.extrairStr: only a trimmed "S" counts as an advance.
            boolean validarAdiantamentoRequisicao = Util.extrairStr(qry.getString("ADIANTAMENTO")).trim().equals("S");
            int id_modalidade = qry.getInt("ID_MODALIDADE");
            int id_ficha = qry.getInt("ID_FICHA");
            
            if (Util.extrairStr(qry.getString("SERVICO")).trim().equals("S")) {
                return true;
            }
            
            // Counts stock groups marked SERVICO='S' across the whole table, without filtering by
            // organ.
            sql = "SELECT COUNT(*) FROM ESTOQUE_GRUPO WHERE SERVICO = 'S' ";

            qry = acesso.newQuery(sql);
            
            // When such groups exist, the subelement test below is skipped and the answer is
            // false.
            if (qry.next() && qry.getInt(1) > 0) {
                return false;
            }

            if (id_ficha <= 0) {
                return false;
            }            
            
            boolean ficha_obras_servico = false;
            
            // Finds the ficha's expense register and the parent register (E), plus the first six
            // characters of the expense code.
            sql = "SELECT E.ID_REGDESPESA, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) FROM CONTABIL_FICHA_DESPESA FD\n"
                    + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                    + "    INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                    + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao) 
                    + "    AND FD.ID_EXERCICIO = " + id_exercicio + "    AND FD.ID_FICHA = " + id_ficha;
                    
            // Requires at least one row. If the ficha has no expense, get(0) throws and aborts the
            // report.
            Object[] result = (Object[]) acesso.getMatrizPura(sql).get(0);

            String id_regdespesa = Util.extrairStr(result[0]);
            String id_despesa = Util.extrairStr(result[1]);

            if (id_exercicio >= 2013) {

                String whereExtra = "";
                
                // With validation on, an advance requisition with modalidade 9 lists only
                // subelements that have ID_VPDADIANTA, and a non-advance requisition lists only
                // those without it. In other cases no filter is added.
                if (validarAdiantamento && validarAdiantamentoRequisicao && id_modalidade == 9) {
                    whereExtra = "\nAND DE.ID_VPDADIANTA IS NOT NULL\n";
                } else if (validarAdiantamento && !validarAdiantamentoRequisicao) {
                    whereExtra = "\nAND DE.ID_VPDADIANTA IS NULL\n";
                }
                    
                if((id_despesa.equals("449051") || id_despesa.equals("449151")) && (verificaFichaDeConvenio(id_ficha) > 0 || verificaFichaDeConvenio(id_ficha) <= 3) ){
                    
                    // Lists level-6 expenses that share the ficha expense's six-character prefix
                    // and are tied to the listed plan account.
                    sql = "SELECT de.ID_REGDESPESA, de.ID_DESPESA || ' - ' || de.NOME AS SUBELEMENTO,"
                    + "    de.MATERIAL, de.ID_DESPESA\n"
                    + "FROM CONTABIL_FICHA_DESPESA F\n"
                    + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n"
                    + "        AND D.ID_EXERCICIO = F.ID_EXERCICIO\n"
                    + "    INNER JOIN CONTABIL_DESPESA DE ON  SUBSTRING(DE.ID_DESPESA FROM 1 FOR 6) = SUBSTRING(D.ID_DESPESA FROM 1 FOR 6)\n"
                    + "        AND DE.ID_EXERCICIO = D.ID_EXERCICIO\n"
                    + "        AND DE.NIVEL = 6\n"
                    + "    INNER JOIN CONTABIL_PLANO_CONTA P ON P.ID_REGPLANO = DE.ID_REGPLANO\n"
                    + "WHERE F.ID_EXERCICIO = " + id_exercicio + "\n"
                    + "    AND F.ID_FICHA = " + id_ficha + "\n" 
                    + "    AND P.ID_PLANO = '123210603'";
                    
                    // In this branch the method returns true whatever the subelement set contains.
                    ficha_obras_servico = true;
                    
                }else{
                
                // Otherwise lists the active level-6 children of the children of the parent
                // register, filtered by the advance condition.
                sql = "SELECT DE.ID_REGDESPESA, DE.ID_DESPESA || ' - ' || DE.NOME AS SUBELEMENTO,\n"
                        + "   DE.MATERIAL, DE.ID_DESPESA\n"
                        + "FROM CONTABIL_DESPESA D\n"
                        + "    INNER JOIN CONTABIL_DESPESA DE ON DE.ID_PARENTE = D.ID_REGDESPESA\n"
                        + "WHERE D.ID_PARENTE = " + id_regdespesa + "\n"
                        + "    AND DE.NIVEL = 6\n"
                        + "    AND DE.ATIVO = 'S'\n"
                        + whereExtra
                        + "ORDER BY 2";
                
                ficha_obras_servico = false;
                    
                }
                      
                // Collects the expense codes (column 3) whose MATERIAL flag is not "S", that is,
                // non-material subelements.
                Set<String> subelementoServico = new HashSet<>();
                
                Vector v = acesso.getMatrizPura(sql);

                for (int i = 0; i < v.size(); i++) {

                    Object[] l = (Object[]) v.get(i);

                    if (!Util.extrairStr(l[2]).equals("S")) {
                        subelementoServico.add(Util.extrairStr(l[3]));
                    }
                }

                // Compares by expense code: the requisition's subelement register id is turned
                // into its ID_DESPESA through getSubelemento.
                return subelementoServico.contains(getSubelemento(id_subelemento)) || ficha_obras_servico;
            }

            sql = "SELECT ID_REGDESPESA, ID_DESPESA || ' - ' || NOME AS SUBELEMENTO,\n"
                    + "   MATERIAL, ID_DESPESA\n"
                    + "FROM CONTABIL_DESPESA\n"
                    + "WHERE ID_PARENTE = " + id_regdespesa + "\n"
                    + "    AND NIVEL = 5\n"
                    + "    AND ATIVO = 'S'\n"
                    + "ORDER BY ID_DESPESA";            
        }
       
        // Reached when the RCMS record is not found or the exercício is before 2013.
        return false;
    } 

    /**
     * Classifies the ficha's convênio flags. It returns 1 for convênio with vínculo, 2 for
     * convênio without vínculo, 3 for vínculo without convênio, and 0 when neither flag is set or
     * no row exists. With several rows, the last matching row decides, and rows that match no case
     * keep the earlier value.
     */
    private int verificaFichaDeConvenio(int ficha) {
        int retorno = 0;
        
        String sql = "SELECT D.CONVENIO, R.VINCULO_CONVENIO \n FROM CONTABIL_FICHA_DESPESA D\n INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = D.ID_APLICACAO\n WHERE D.ID_FICHA = " + ficha + "\n AND D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n AND D.ID_EXERCICIO = " + id_exercicio;

        EddyDataSource.Query rs = acesso.newQuery(sql);

        while (rs.next()) {
            if (rs.getString("CONVENIO") != null && rs.getString("CONVENIO").equals("S") 
                    && rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S")) { // convênio com vínculo
                retorno = 1;
            } else if (rs.getString("CONVENIO") != null && rs.getString("CONVENIO").equals("S") 
                    && (rs.getString("VINCULO_CONVENIO") == null || !rs.getString("VINCULO_CONVENIO").equals("S"))) { // convênio sem vínculo
                retorno = 2;
            } else if ((rs.getString("CONVENIO") == null || !rs.getString("CONVENIO").equals("S")) 
                    && rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S")) {
                retorno = 3;
            }
        }
        
        return retorno;
    } 
    
    /**
     * Translates a CONTABIL_DESPESA register id into its ID_DESPESA code. It returns null when no
     * register matches.
     */
    private String getSubelemento(String id_subelemento) {
        String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + Util.quotarStr(id_subelemento);
        Query qry = acesso.newQuery(sql);

        if (qry.next()) {
            return qry.getString(1);
        } else {
            return null;
        }
    }

    /**
     * Bean for one line of the nested supplier list. The template reads its descricao and nome
     * properties through RCMSDataSource.
     */
    public class Fornecedor {

        private String descricao;
        private String nome;

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getNome() {
            return nome;
        }

        public void setNome(String nome) {
            this.nome = nome;
        }
    }

    /**
     * One printed row. JasperReports reads its fields through these getters by property name. The
     * total setters round on assignment, while setTotalCustoMedio stores its argument unchanged.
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
        private String quantidade;
        private double vl_unitario;
        private double valor;
        private String valor1;
        private String valor2;
        private String valor3;
        /**
         * Holds the list of Fornecedor beans for main rows. RCMSDataSource casts it to List, so
         * any value stored here must be a List.
         */
        private Object fornecedor;
        private String nome1 = "";
        private double total1;
        private double total2;
        private double total3;
        private double totald1;
        private double totald2;
        private double totald3;
        private double total;
        private double totalCustoMedio;
        private String licitacao;
        private String processo;
        private String ata_registro;
        private String usuario_nome;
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
        private String contrato;
        private String PCA;
        private String MEM;

        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public String getPrevisaopag() {
            return previsaopag;
        }

        public void setPrevisaopag(String previsaopag) {
            this.previsaopag = previsaopag;
        }

        public String getCompraDireta() {
            return compraDireta;
        }

        public void setCompraDireta(String compraDireta) {
            this.compraDireta = compraDireta;
        }

        public String getSaldoAnterior() {
            return saldoAnterior;
        }

        public void setSaldoAnterior(String saldoAnterior) {
            this.saldoAnterior = saldoAnterior;
        }

        public String getSaldoAtual() {
            return saldoAtual;
        }

        public void setSaldoAtual(String saldoAtual) {
            this.saldoAtual = saldoAtual;
        }
        
        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getValorContrato() {
            return valorContrato;
        }

        public void setValorContrato(String valorContrato) {
            this.valorContrato = valorContrato;
        }

        public String getValorRequisicao() {
            return valorRequisicao;
        }

        public void setValorRequisicao(String valorRequisicao) {
            this.valorRequisicao = valorRequisicao;
        }
                
        public double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public String getBloqueado() {
            return bloqueado;
        }

        public void setBloqueado(String bloqueado) {
            this.bloqueado = bloqueado;
        }

        public String getAta_registro() {
            return ata_registro;
        }

        public void setAta_registro(String ata_registro) {
            this.ata_registro = ata_registro;
        }

        public String getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getTipo_rcms() {
            return tipo_rcms;
        }

        public void setTipo_rcms(String tipo_rcms) {
            this.tipo_rcms = tipo_rcms;
        }

        public String getPrazo() {
            return prazo;
        }

        public void setPrazo(String prazo) {
            this.prazo = prazo;
        }

        public Integer getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(Integer id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getExecutora() {
            return executora;
        }

        public void setExecutora(String executora) {
            this.executora = executora;
        }

        public String getDespesa() {
            return despesa;
        }

        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        public String getSub_elemento() {
            return sub_elemento;
        }

        public void setSub_elemento(String sub_elemento) {
            this.sub_elemento = sub_elemento;
        }

        public String getRecurso() {
            return recurso;
        }

        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getAplicacao() {
            return aplicacao;
        }

        public void setAplicacao(String aplicacao) {
            this.aplicacao = aplicacao;
        }

        public String getEstoque() {
            return estoque;
        }

        public void setEstoque(String estoque) {
            this.estoque = estoque;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getUnd() {
            return und;
        }

        public void setUnd(String und) {
            this.und = und;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(String quantidade) {
            this.quantidade = quantidade;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getValor1() {
            return valor1;
        }

        public void setValor1(String valor1) {
            this.valor1 = valor1;
        }

        public String getValor2() {
            return valor2;
        }

        public void setValor2(String valor2) {
            this.valor2 = valor2;
        }

        public String getValor3() {
            return valor3;
        }

        public double getTotald1() {
            return totald1;
        }

        public void setTotald1(double totald1) {
            // Adds 0.005 and truncates to 2 places with Util.truncarValor, the same step used by
            // every total setter.
            this.totald1 = Util.truncarValor(totald1 + (1 / 200d), 2);
        }

        public double getTotald2() {
            return totald2;
        }

        public void setTotald2(double totald2) {
            this.totald2 = Util.truncarValor(totald2 + (1 / 200d), 2);
        }

        public double getTotald3() {
            return totald3;
        }

        public void setTotald3(double totald3) {
            this.totald3 = Util.truncarValor(totald3 + (1 / 200d), 2);
        }

        public void setValor3(String valor3) {
            this.valor3 = valor3;
        }

        public Object getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(Object fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getNome1() {
            return nome1;
        }

        public void setNome1(String nome1) {
            this.nome1 = nome1;
        }

        public double getTotal1() {
            return total1;
        }

        public void setTotal1(double total1) {
            this.total1 = Util.truncarValor(total1 + (1 / 200d), 2);
        }

        public double getTotal2() {
            return total2;
        }

        public void setTotal2(double total2) {
            this.total2 = Util.truncarValor(total2 + (1 / 200d), 2);
        }

        public double getTotal3() {
            return total3;
        }

        public void setTotal3(double total3) {
            this.total3 = Util.truncarValor(total3 + (1 / 200d), 2);
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = Util.truncarValor(total + (1 / 200d), 2);
        }

        public double getTotalCustoMedio() {
            return totalCustoMedio;
        }

        /**
         * Stores the value unchanged, unlike the other totals, so callers apply the rounding
         * themselves.
         */
        public void setTotalCustoMedio(double totalCustoMedio) {
            this.totalCustoMedio = totalCustoMedio;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public void setLicitacao(String licitacao) {
            this.licitacao = licitacao;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getUsuario_nome() {
            return usuario_nome;
        }

        public void setUsuario_nome(String usuario_nome) {
            this.usuario_nome = usuario_nome;
        }

        public String getPlaca_veiculo() {
            return placa_veiculo;
        }

        public void setPlaca_veiculo(String placa_veiculo) {
            this.placa_veiculo = placa_veiculo;
        }

        public String getTipoRcms2() {
            return tipoRcms2;
        }

        public void setTipoRcms2(String tipoRcms2) {
            this.tipoRcms2 = tipoRcms2;
        }

        public String getAcao() {
            return acao;
        }

        public void setAcao(String acao) {
            this.acao = acao;
        }

        public String getPCA() {
            return PCA;
        }

        public void setPCA(String PCA) {
            this.PCA = PCA;
        }

        public String getMEM() {
            return MEM;
        }

        public void setMEM(String MEM) {
            this.MEM = MEM;
        }
        
    }

    /**
     * Bean data source that exposes the "fornecedor" field as a nested JRBeanCollectionDataSource,
     * so a template can feed it to a subreport. Every other field is read as a normal bean
     * property.
     */
    private class RCMSDataSource extends JRBeanCollectionDataSource {

        public RCMSDataSource(List lista) {
            super(lista);
        }

        public Object getFieldValue(JRField campo) throws JRException {
            if (campo.getName().equals("fornecedor")) {
                // Wraps the row's supplier list in its own data source. It is built on each
                // request for the field.
                return new JRBeanCollectionDataSource((List) super.getFieldValue(campo));
            } else {
                return super.getFieldValue(campo);
            }
        }
    }

    /**
     * Looks up the price of item id_reg in requisition id for each of the three supplier slots.
     * Unit prices go into indexes 0-2 and item totals into 3-5. Example: VALOR 150 and QUANTIDADE
     * 3 give 50 and 150. A quantity of 0 gives a unit price of 0. A slot of -1, or a supplier with
     * no price row, gives two zeros.
     */
    private double[] getValor(int id, int id_reg, int ids[]) {
        double[] valor = new double[6];
        for (int i = 0; i <= 2; i++) {
            if (ids[i] != -1) {
                String sql = "SELECT CASE WHEN I.QUANTIDADE <> 0 THEN (FI.VALOR / I.QUANTIDADE) ELSE 0.00 END AS VL, \n"
                        + "       FI.VALOR \n"
                        + "FROM RCMS_FORNECE_ITEM FI\n"
                        + "    INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = FI.ID_REGRCMS\n"
                        + "WHERE FI.ID_RCMS = " + id + "\n"
                        + "    AND FI.ID_REGRCMS = " + id_reg + "\n"
                        + "    AND FI.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "    AND FI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND FI.ID_FORNECEDOR = " + ids[i];
                Query qry = acesso.newQuery(sql);

                // Se houver o fornecedor
                if (qry.next()) {
                    valor[i] = qry.getDouble(1);
                    valor[i + 3] = qry.getDouble(2);
                } else {
                    valor[i] = 0;
                    valor[i + 3] = 0;
                }
            } else {
                valor[i] = 0;
                valor[i + 3] = 0;
            }
        }
        return valor;
    }

    /**
     * Returns the discount of the requisition, or 0 when the record is not found.
     */
    private double getDescontoRCMS(int id_rcms) {
        String sql = "SELECT VL_DESCONTO \n"
                + "FROM RCMS WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        Query qry = acesso.newQuery(sql);
        
        if (qry.next()) {
            return Util.extrairDouble(qry.getDouble("VL_DESCONTO"));
        }
        
        return 0;
    }

    /**
     * Maps the codes C, S and R to their labels. Any other code is returned unchanged. A null id
     * throws.
     */
    private String getTipoRCMS(String id) {
        String tipo;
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

    private String getEstoque(int id) {
        String sql = "SELECT NOME FROM ESTOQUE\n"
                + "WHERE ID_ESTOQUE = " + id;
        Vector v = acesso.getMatrizPura(sql);
        // Requires a matching stock record; an empty result throws on get(0).
        return ((Object[]) v.get(0))[0].toString();
    }

    /**
     * Same contract as getEstoque, for ESTOQUE_DESTINO.
     */
    private String getDestino(int id) {
        String sql = "SELECT NOME FROM ESTOQUE_DESTINO\n"
                + "WHERE ID_DESTINO = " + id;
        Vector v = acesso.getMatrizPura(sql);
        return ((Object[]) v.get(0))[0].toString();
    }

    /**
     * Unlike getEstoque, an unknown modalidade yields an empty string.
     */
    private String getModalidade(int id) {
        String sql = "SELECT NOME FROM LICITACAO_MODALIDADE L\n"
                + "WHERE ID_MODALIDADE = " + id;
        Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            return "";
        } else {
            return ((Object[]) v.get(0))[0].toString();
        }
    }

    /**
     * Returns the recurso id and name of the ficha, separated by a space, or an empty string when
     * the ficha is not found.
     */
    private String getRecurso(int id) {
        String sql = "SELECT R.ID_RECURSO||' '||R.NOME FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_FICHA = " + id
                + " AND FH.ID_EXERCICIO = " + id_exercicio
                + " AND FH.ID_ORGAO = " + Util.quotarStr(id_orgao);

        Vector v = acesso.getMatrizPura(sql);

        if (!v.isEmpty()) {
            return ((Object[]) v.get(0))[0].toString();
        } else {
            return "";
        }
    }

    /**
     * Computes contract balances. The contract value, after reajustes and estornos, is S. E is the
     * sum of empenho values linked by the first eight characters of the contract id. A is the
     * amount of open requisitions. The previous balance is S - E - A + vlRcms, and the current
     * balance is S - E - A. Example: S=1000, E=300, A=200, vlRcms=50 give an anterior of 550 and
     * an atual of 500.
     */
    private ArrayList<String> getSaldos(String id_contrato, double vlRcms) {
        String sql = "select distinct\n"
                + "	E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n"
                + "	E.DATA,\n"
                + "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n"
                + "    	and E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n"
                + "        and (E.TIPO_DESPESA = 'EMO' and E__.TIPO_DESPESA = 'EOA')), 0) +\n"
                + "        coalesce((              select sum(V.VALOR)\n"
                + "             from CONTABIL_VARIACAO V\n"
                + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                + "             where ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') ) "
                + "            or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') ))\n"
                + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n"
                + "             ), 0) as VL_EMPENHO\n"
                + "from CONTABIL_CONTRATO C\n"
                + "left join CONTABIL_EMPENHO E on substring(E.ID_CONTRATO from 1 for 8) = substring(C.ID_CONTRATO from 1 for 8) and\n"
                + "	E.ID_ORGAO = C.ID_ORGAO and E.TIPO_DESPESA in ('EMO')\n"
                + "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " and C.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"
                + "order by 1, 2";

        double sumEmp = 0.00;
        double sumContrato = 0.00;
        // Obtained before the try block, so a failure here is not handled by the catch below.
        double vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso.getConexao(), id_orgao, null, null, id_contrato);
        
        try {
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            // Column 3 is the empenho value plus its reinforcements and the listed variation
            // entries.
            while (qry.next()) {
                sumEmp += qry.getDouble(3);
            }
            qry.getStatement().close();
            
            // id_contrato must have at least 8 characters, both here and for the estorno query. A
            // shorter id throws; the catch below reports it, and the sums keep what they had so
            // far.
            sumContrato = getVlContrato(id_contrato);
            
            sql = "select sum(e.VL_ESTORNO) from CONTABIL_CONTRATO_ESTORNO e where e.ID_CONTRATO = " + Util.quotarStr(id_contrato.substring(0, 8)) 
                    + " and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
           
            qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlEstorno = qry.getDouble(1);
            qry.getStatement().close();
            
            // SUM over no rows is SQL NULL, and getDouble returns 0 for it, so a contract without
            // estornos subtracts nothing.
            sumContrato -= vlEstorno;
        } catch (Exception e) {
            // On failure the error is shown, but the four strings are still built from the partial
            // sums.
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
     * Adds the values of all contracts whose id starts with the same eight characters to the
     * reajustes recorded for that prefix. Only SQLException is caught here; a short id makes
     * substring throw to the caller.
     */
    private double getVlContrato(String idContrato) {
        try {
            double total = 0;

            String sql = "select sum(c.VALOR) \n"
                    + "from CONTABIL_CONTRATO c \n"
                    + "where c.ID_CONTRATO like " + Util.quotarStr(idContrato.substring(0, 8) + "%")
                    + "\nand c.ID_ORGAO=" + Util.quotarStr(id_orgao);
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlContrato = qry.getDouble(1);
            qry.getStatement().close();

            sql = "select sum(VL_REAJUSTE) \n"
                    + "from CONTABIL_CONTRATO_REAJUSTE \n"
                    + "where ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and substring(ID_CONTRATO from 1 for 8) = " + Util.quotarStr(idContrato.substring(0, 8));
            qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlReajuste = qry.getDouble(1);
            qry.getStatement().close();
            
            // Both sums read as 0 when no rows match, because getDouble returns 0 for SQL NULL.
            total = vlContrato + vlReajuste;
            
            return total;
        } catch (SQLException oops) {
            // Reports the error and returns 0, so the balance columns are computed with a zero
            // contract value.
            Util.erro("Falha ao obter valor do contrato.", oops);
            return 0;
        }
    }

    public String getCaminhoPdf() {
        return caminhoPdf;
    }

    /**
     * Must be set before emitirRelatorio(true).
     */
    public void setCaminhoPdf(String caminhoPdf) {
        this.caminhoPdf = caminhoPdf;
    }
    
    /**
     * Maps O, E and G to their labels and returns an empty string for any other code. A null value
     * throws.
     */
    private String getTipoRcms2(String tipo) {
        if (tipo.equals("O")) {
            return "Ordinário";
        } else if (tipo.equals("E")) {
            return "Estimativa";
        } else if (tipo.equals("G")) {
            return "Global";
        }else
            return "";
    }

    /**
     * Call before emitirRelatorio. isServicoObras reads the value only while getRelatorio runs.
     */
    public void setValidarAdiantamento(boolean validarAdiantamento) {
        this.validarAdiantamento = validarAdiantamento;
    }

    /**
     * Call before emitirRelatorio. While false, isServicoObras skips the database and returns
     * false.
     */
    public void setExigirPreenchimentoDadosFiscalizacao(boolean exigirPreenchimentoDadosFiscalizacao) {
        this.exigirPreenchimentoDadosFiscalizacao = exigirPreenchimentoDadosFiscalizacao;
    } 
}
