/*
 * Builds and outputs a quotation report for purchase requisitions. getRelatorio runs the caller's
 * filter against the requisition, item, supplier-quote, stock, destination and modality tables and
 * turns each quote row into a Tabela bean. While reading rows it also decides whether each
 * requisition is a service or works case, loads inspection data for it, and accumulates the
 * lowest-cost and average-cost totals. emitirRelatorio reads the organ's header and signatory
 * data, calls getRelatorio, and passes the beans plus parameters to a compiled Jasper template,
 * which it exports to PDF, shows in a viewer or sends to the printer. The fields servicoObras,
 * dadosFiscalizacao, menorCusto and custoMedio are written during the row loop and only read
 * afterwards, so that loop must finish before the parameters are built.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;
import comum.rcms.DadosFiscalizacao;

import eddydata.modelo.janela.DlgProgresso;

import java.io.InputStream;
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

/**
 * One instance serves one emission: custoMedio and idRegRcmsJaVerificadas are never reset, so a
 * second getRelatorio call on the same object adds nothing for item ids already recorded.
 */
public class RptRCMS6 {

    private final Acesso acesso; // coneciton
    private final DlgProgresso progress;
    /**
     * Appended, after alias renaming, right after the last JOIN of the main query, so it must hold
     * valid SQL from that point on.
     */
    private String where = ""; //sql
    /**
     * True shows the filled report in a viewer; false sends it straight to the default printer
     * with no print dialog. It is ignored when PDF output is requested.
     */
    private Boolean ver_tela = true;
    private final int id_exercicio;
    private final String id_orgao;
    private final String rodape;
    private final String usuario;
    private final String mensagem;
    /**
     * Target file for PDF export; it must be set through setCaminhoPdf before
     * emitirRelatorio(true) runs.
     */
    private String caminhoPdf;
    /**
     * Set anew for every row in getRelatorio, so the result for the last row read chooses the
     * template and decides whether inspection parameters are sent.
     */
    private boolean servicoObras = false;
    /**
     * Filled only when a row is a service or works case and its requisition row is found; it keeps
     * the data of the last such row.
     */
    private DadosFiscalizacao dadosFiscalizacao;
    /**
     * Turns on the ID_VPDADIANTA filter in isServicoObras for exercises from 2013 on; false unless
     * set through setValidarAdiantamento.
     */
    private boolean validarAdiantamento;
    /**
     * Sum of per-item average costs, with each item id counted once through
     * idRegRcmsJaVerificadas; it is sent as totalCustoMedio.
     */
    private double custoMedio;
    /**
     * Overwritten on every row with the total for that row's requisition, so it ends with the last
     * row's value; it is sent as total.
     */
    private double menorCusto;
    /**
     * Item ids whose average cost has already been added. A requisition item comes back once per
     * quoting supplier, so without this list its average would be added once per supplier.
     */
    List<Integer> idRegRcmsJaVerificadas = new ArrayList<>();

    /**
     * Stores the filters and report text and builds the progress dialog. exibirProgresso must be
     * non-null, and only exactly "S" makes the dialog visible. The dialog is created even when
     * hidden because getRelatorio and emitirRelatorio use it unconditionally.
     */
    public RptRCMS6(Acesso a, Boolean visualizar, String where, int id_exercicio, String id_orgao,
            String rodape, String usuario, String mensagem, String exibirProgresso) {
        this.acesso = a;
        this.ver_tela = visualizar;
        this.where = where;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.rodape = rodape;
        this.usuario = usuario;
        this.mensagem = mensagem;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if (exibirProgresso.equals("S")) {
            progress.setVisible(true);
        }
        // Paints the dialog at once through its own graphics, so the label appears before the
        // queries start.
        progress.update(progress.getGraphics());
    }

    /**
     * Screen or printer output only, chosen by the visualizar flag given to the constructor.
     */
    public void emitirRelatorio() {
        emitirRelatorio(false);
    }

    /**
     * Gathers header and signature data, builds the bean list, then fills the template chosen by
     * servicoObras. With emPdf true, a fill or export error is rethrown as an unchecked exception;
     * otherwise it is shown through Util.erro. The progress dialog is disposed on every path.
     */
    public void emitirRelatorio(boolean emPdf) {
        String cidade = null;
        String endereco = null;
        String estado = null;
        String orgao = null;
        String cnpj = null;
        String sql_convenio = "SELECT NOME, CIDADE, ESTADO, ENDERECO, CNPJ \n"
                + "FROM CONTABIL_ORGAO O \n"
                + "    INNER JOIN RCMS_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO \n"
                + "        AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql_convenio);
        // A missing organ row or a read failure is only logged. The header values then stay null,
        // and the title is built from the text null, giving for example "null null-null CNPJ:
        // null".
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(2);
            estado = qry.getString(3);
            endereco = qry.getString(4);
            cnpj = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Must run before the parameters below are built, because it sets servicoObras,
        // dadosFiscalizacao, menorCusto and custoMedio.
        List lista = getRelatorio();
        RCMSDataSource ds = new RCMSDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao); //nome da entidade
        parametros.put("empresa", rodape);   //nome do cliente da aplicação (rodapé)
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", endereco + " " + cidade + "-" + estado + " CNPJ: " + cnpj);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        // Signatories come from the stock parameters of stock 1 for this organ and exercise. With
        // no such row, the nome and cargo parameters are left out of the map.
        String sqlAss = "SELECT P.NOME_1, P.NOME_2, P.NOME_3, P.CARGO_1, P.CARGO_2, P.CARGO_3 "
                + "FROM CONTABIL_ORGAO O "
                + "    INNER JOIN ESTOQUE_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO "
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + " AND P.ID_ESTOQUE = " + 1;

        qry = acesso.newQuery(sqlAss);
        if (qry.next()) {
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
        }
        parametros.put("mensagem", mensagem);
        // Taken from the first bean only; the parameter is null when the list is empty.
        parametros.put("usuario_nome", lista.isEmpty() ? null : ((Tabela) lista.get(0)).getUsuario_nome());
        // Uses the inspection data that getRelatorio loaded for the last service or works row.
        if (servicoObras) {
            parametros.put("prazo_fiscalizacao", dadosFiscalizacao.getPrazo_execucao());
            parametros.put("nome_fiscalizacao", dadosFiscalizacao.getNome());
            parametros.put("justificativa_fiscalizacao", dadosFiscalizacao.getJustificativa());
            parametros.put("cargo_fiscalizacao", dadosFiscalizacao.getCargo());
            parametros.put("cpf_fiscalizacao", dadosFiscalizacao.getCpf());
            parametros.put("rg_fiscalizacao", dadosFiscalizacao.getRg());
            parametros.put("matricula_fiscalizacao", dadosFiscalizacao.getMatricula());
        }

        // The lowest-cost total of the last row's requisition and the accumulated average total,
        // both computed in getRelatorio.
        parametros.put("total", menorCusto);
        parametros.put("totalCustoMedio", custoMedio);

        try {
            //caminho até o arquivo compilado.
            InputStream input = servicoObras ? getClass().getResourceAsStream("/rpt/rcms_cotacoes_fiscalizacao.jasper") : getClass().getResourceAsStream("/rpt/rcms_cotacoes.jasper");
            // The dialog is only hidden here; it is disposed in the finally block whatever path is
            // taken.
            progress.setVisible(false);

            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);

            // PDF export takes precedence over ver_tela.
            if (emPdf) {

                JasperExportManager.exportReportToPdfFile(impressao, this.caminhoPdf);

            } else if (ver_tela) {
                // The false argument keeps the application running when the viewer window is
                // closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (JRException e) {

            if (!emPdf) {
                Util.erro("Falha ao gerar relatório.", e);
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            progress.dispose();
        }

    }

    private double getTotalMenorcusto(List<Tabela> lista) {
        double menor_custo_fornecedor = 0;
        int id_ultimo_fornecedor = 0;
        double total_fornecedor = 0;
        double total_ultimo_fornecedor = 0;
        for (int i = 0; i < lista.size(); i++) {
            Tabela item = lista.get(i);

            if (i == 0) {
                id_ultimo_fornecedor = item.getIdFornecedor();
                total_fornecedor += item.getVl_unitario() * item.getQuantidade();
            } else {
                if (item.getIdFornecedor() == id_ultimo_fornecedor) {
                    total_fornecedor += item.getVl_unitario() * item.getQuantidade();
                } else {
                    if (total_fornecedor < total_ultimo_fornecedor && total_ultimo_fornecedor > 0) {
                        menor_custo_fornecedor = total_fornecedor;
                    }
                    total_ultimo_fornecedor = total_fornecedor;
                    id_ultimo_fornecedor = item.getIdFornecedor();
                    total_fornecedor = 0;
                    total_fornecedor += item.getVl_unitario() * item.getQuantidade();
                }
            }
        }
        return menor_custo_fornecedor;
    }

    /**
     * Decides whether a requisition is a service or works case. A SERVICO flag of S on the RCMS
     * row answers at once. Otherwise, when a ficha is set, the ficha's parent expense and
     * six-character expense prefix are looked up, and for exercises from 2013 on the requisition's
     * subelement is checked against the non-material level-6 expenses.
     */
    private boolean isServicoObras(int id_rcms, String id_orgao, int id_exercicio) {

        String sql = "SELECT SERVICO, ID_FICHA, ID_SUBELEMENTO, ADIANTAMENTO, ID_MODALIDADE \n"
                + "FROM RCMS \n"
                + "WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;

        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if (qry.next()) {
            String id_subelemento = qry.getString("ID_SUBELEMENTO");
            // Only exactly S after trimming counts as set, for both ADIANTAMENTO and SERVICO.
            boolean validarAdiantamentoRequisicao = Util.extrairStr(qry.getString("ADIANTAMENTO")).trim().equals("S");
            int id_modalidade = qry.getInt("ID_MODALIDADE");
            int id_ficha = qry.getInt("ID_FICHA");
            if (Util.extrairStr(qry.getString("SERVICO")).trim().equals("S")) {
                return true;
            }

            sql = "SELECT COUNT(*) FROM ESTOQUE_GRUPO WHERE SERVICO = 'S' ";
            qry = acesso.newQuery(sql);

            // If any stock group is flagged as service, the answer is false without looking at the
            // ficha.
            if (qry.next() && qry.getInt(1) > 0) {
                return false;
            }

            if (id_ficha > 0) { // só será possível validar se possuir id_ficha

                boolean ficha_obras_servico = false;

                sql = "SELECT E.ID_REGDESPESA, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) FROM CONTABIL_FICHA_DESPESA FD\n"
                        + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "    INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                        + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "    AND FD.ID_EXERCICIO = " + id_exercicio
                        + "    AND FD.ID_FICHA = " + id_ficha;

                // Only the first row is used; an empty result makes get(0) throw
                // ArrayIndexOutOfBoundsException.
                Object[] result = (Object[]) acesso.getMatrizPura(sql).get(0);
                String id_regdespesa = Util.extrairStr(result[0]);
                // Six-character prefix of the ficha's expense code; for example, code 44905100
                // gives 449051, which selects the first branch below.
                String id_despesa = Util.extrairStr(result[1]);

                if (id_exercicio >= 2013) {

                    String whereExtra = "";
                    // Adiantamento filter for the child-expense query. With validation on, an
                    // advance requisition of modality 9 keeps only expenses with ID_VPDADIANTA,
                    // and a non-advance requisition keeps only those without it. An advance
                    // requisition of another modality, or validation off, adds no filter.
                    if (validarAdiantamento && validarAdiantamentoRequisicao && id_modalidade == 9) {
                        whereExtra = "\n"
                                + "AND DE.ID_VPDADIANTA IS NOT NULL\n";
                    } else if (validarAdiantamento && !validarAdiantamentoRequisicao) {
                        whereExtra = "\n"
                                + "AND DE.ID_VPDADIANTA IS NULL\n";
                    }

                    // SOMENTE E NECESSARIO VALIDAR PARA OS SUBELEMENTOS DE SERVICOS OU OBRAS
                    if ((id_despesa.equals("449051") || id_despesa.equals("449151"))
                            && (verificaFichaDeConvenio(id_ficha) > 0 || verificaFichaDeConvenio(id_ficha) <= 3)) {
                        // On this branch ficha_obras_servico makes the method return true,
                        // whatever this plan-account query returns.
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
                        ficha_obras_servico = true;
                    } else {
                        // Active level-6 children of the ficha's parent expense, with the
                        // adiantamento filter applied.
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
                    // Collects the expense codes of rows whose MATERIAL flag is not S.
                    Set<String> subelementoServico = new HashSet<>();
                    Vector v = acesso.getMatrizPura(sql);
                    for (int i = 0; i < v.size(); i++) {
                        Object[] l = (Object[]) v.get(i);
                        if (!Util.extrairStr(l[2]).equals("S")) {
                            subelementoServico.add(Util.extrairStr(l[3]));
                        }
                    }

                    // Compares the code of the requisition's subelement, resolved through
                    // getSubelemento, with the collected codes.
                    return (subelementoServico.contains(getSubelemento(id_subelemento)) || ficha_obras_servico);
                } else {
                    sql = "SELECT ID_REGDESPESA, ID_DESPESA || ' - ' || NOME AS SUBELEMENTO,\n"
                            + "   MATERIAL, ID_DESPESA\n"
                            + "FROM CONTABIL_DESPESA\n"
                            + "WHERE ID_PARENTE = " + id_regdespesa + "\n"
                            + "    AND NIVEL = 5\n"
                            + "    AND ATIVO = 'S'\n"
                            + "ORDER BY ID_DESPESA";
                }
            }
        }
        // Reached when no RCMS row matches, when ID_FICHA is zero or less, or for exercises before
        // 2013.
        return false;
    }

    /**
     * Classifies the ficha by its CONVENIO flag and its resource's VINCULO_CONVENIO flag: 1 when
     * both are S, 2 when only CONVENIO is S, 3 when only VINCULO_CONVENIO is S, and 0 when neither
     * is S or no row is found. Each matching row overwrites the result, and a row that matches no
     * case keeps the previous code.
     */
    private int verificaFichaDeConvenio(int ficha) {

        int retorno = 0;
        String sql = "SELECT D.CONVENIO, R.VINCULO_CONVENIO \n"
                + " FROM CONTABIL_FICHA_DESPESA D\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = D.ID_APLICACAO\n"
                + " WHERE D.ID_FICHA = " + ficha + "\n"
                + " AND D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND D.ID_EXERCICIO = " + id_exercicio;

        EddyDataSource.Query rs = acesso.newQuery(sql);
        while (rs.next()) {

            if (rs.getString("CONVENIO") != null
                    && rs.getString("CONVENIO").equals("S")
                    && (rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S"))) {

                retorno = 1;

            } else if (rs.getString("CONVENIO") != null
                    && rs.getString("CONVENIO").equals("S")
                    && (rs.getString("VINCULO_CONVENIO") == null || !rs.getString("VINCULO_CONVENIO").equals("S"))) {

                retorno = 2;
            } else if ((rs.getString("CONVENIO") != null && rs.getString("CONVENIO").equals("S"))
                    || (rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S"))) {

                retorno = 3;
            }

        }
        return retorno;
    }

    /**
     * Maps an expense registry id to its ID_DESPESA code, or returns null when no expense has that
     * id.
     */
    private String getSubelemento(String id_subelemento) {
        String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + Util.quotarStr(id_subelemento);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    /**
     * Runs the main query and returns one Tabela per requisition item and quoting supplier, in the
     * order the database returns the rows. Along the way it sets servicoObras, dadosFiscalizacao,
     * menorCusto and custoMedio for emitirRelatorio and advances the progress dialog. When no row
     * matches it returns an empty list and leaves those fields untouched.
     */
    public List getRelatorio() {

        List<Tabela> lista = new ArrayList<>();
        String sql = "SELECT R.ID_RCMS, R.DATA, R.PRAZO, R.ID_FICHA, R.ID_MODALIDADE, \n"
                + "          R.TIPO_RCMS, R.ID_PROCESSO, R.ID_LICITACAO, M.NOME AS NOME_MODALIDADE, \n"
                + "          R.ATA_REGISTRO, E.NOME AS NOME_ESTOQUE, D.NOME AS NOME_DESTINO, \n"
                + "          R.REQUERENTE, I.ID_MATERIAL, I.DESCRICAO, I.UNIDADE, \n"
                + "          I.QUANTIDADE, F.ID_FORNECEDOR, F.NOME, RFI.VALOR, R.OBSERVACAO, \n"
                + "          R.USUARIO, R.JUSTIFICATIVA, R.JUSTIFICATIVA_COTACAO, R.ID_CONTRATO,I.ID_REGRCMS FROM RCMS R \n"
                + "    INNER JOIN RCMS_ITEM I ON I.ID_RCMS = R.ID_RCMS \n"
                + "        AND I.ID_ORGAO = R.ID_ORGAO \n"
                + "        AND I.ID_EXERCICIO = R.ID_EXERCICIO \n"
                + "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RFI.ID_REGRCMS = I.ID_REGRCMS \n"
                + "        AND RFI.ID_ORGAO = I.ID_ORGAO \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = RFI.ID_FORNECEDOR \n"
                + "        AND RFI.ID_ORGAO = F.ID_ORGAO \n"
                + "    INNER JOIN ESTOQUE E ON E.ID_ESTOQUE = R.ID_ESTOQUE \n"
                + "    INNER JOIN ESTOQUE_DESTINO D ON D.ID_DESTINO = R.ID_DESTINO \n"
                + "    INNER JOIN LICITACAO_MODALIDADE M ON M.ID_MODALIDADE = R.ID_MODALIDADE \n"
                + where.replace("IR", "I").replace("FR", "F");

        EddyDataSource.Query qry = acesso.newQuery(sql);

        // Progress runs from 0 to rowCount-1, matching the loop index; for example, 5 rows give a
        // maximum of 4.
        progress.setMaxProgress(qry.getRowCount() - 1);
        if (qry.getRowCount() == 0) {
            return lista;
        }

        for (int i = 0; qry.next(); i++) {
            progress.setProgress(i);
            Tabela t = new Tabela();

            // Queried for every row, so a requisition with many items is checked once per row, and
            // each call overwrites the field.
            servicoObras = isServicoObras(qry.getInt("ID_RCMS"), id_orgao, id_exercicio);

            if (servicoObras) {
                String sql_dados_fiscalizacao = "SELECT PRAZO_FISCALIZACAO, JUSTIFICATIVA_FISCALIZACAO, \n"
                        + "NOME_FISCALIZACAO, CARGO_FISCALIZACAO, CPF_FISCALIZACAO, \n"
                        + "RG_FISCALIZACAO, EMAIL_FISCALIZACAO, MATRICULA_FISCALIZACAO \n"
                        + "FROM RCMS \n"
                        + "WHERE ID_RCMS = " + qry.getInt("ID_RCMS") + "\n"
                        + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND ID_EXERCICIO = " + id_exercicio;

                EddyDataSource.Query qry_fiscalizacao = acesso.newQuery(sql_dados_fiscalizacao);

                if (qry_fiscalizacao.next()) {
                    dadosFiscalizacao = new DadosFiscalizacao();
                    dadosFiscalizacao.setPrazo_execucao(qry_fiscalizacao.getString("PRAZO_FISCALIZACAO"));
                    dadosFiscalizacao.setJustificativa(qry_fiscalizacao.getString("JUSTIFICATIVA_FISCALIZACAO"));
                    dadosFiscalizacao.setNome(qry_fiscalizacao.getString("NOME_FISCALIZACAO"));
                    dadosFiscalizacao.setCargo(qry_fiscalizacao.getString("CARGO_FISCALIZACAO"));
                    // The CPF is formatted with a mask; the other inspection columns are stored as
                    // read.
                    dadosFiscalizacao.setCpf(Util.mascarar("###.###.###-##", qry_fiscalizacao.getString("CPF_FISCALIZACAO")));
                    dadosFiscalizacao.setRg(qry_fiscalizacao.getString("RG_FISCALIZACAO"));
                    dadosFiscalizacao.setEmail(qry_fiscalizacao.getString("EMAIL_FISCALIZACAO"));
                    dadosFiscalizacao.setMatricula(qry_fiscalizacao.getString("MATRICULA_FISCALIZACAO"));
                }
            }

            t.setNumero(qry.getInt("ID_RCMS"));
            t.setId_ficha(qry.getInt("ID_FICHA"));
            t.setTipo_rcms(getTipoRcms(qry.getString("TIPO_RCMS")));
            t.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));
            t.setPrazo(qry.getString("PRAZO"));
            t.setProcesso(qry.getString("ID_PROCESSO"));
            // The licitacao and ata numbers are formatted with a ####/#### mask.
            t.setLicitacao(Util.mascarar("####/####", qry.getString("ID_LICITACAO")));
            t.setModalidade(qry.getString("NOME_MODALIDADE"));
            t.setAta_registro(Util.mascarar("####/####", qry.getString("ATA_REGISTRO")));
            t.setEstoque(qry.getString("NOME_ESTOQUE"));
            t.setDestino(qry.getString("NOME_DESTINO"));
            t.setRequerente(qry.getString("REQUERENTE"));

            t.setId_material(Util.mascarar("###.####", qry.getString("ID_MATERIAL")));
            t.setDescricao(qry.getString("DESCRICAO"));
            t.setUnidade(qry.getString("UNIDADE"));
            t.setQuantidade(qry.getDouble("QUANTIDADE"));
            t.setIdFornecedor(qry.getInt("ID_FORNECEDOR"));
            t.setFornecedor(qry.getString("NOME"));
            t.setVl_unitario(qry.getDouble("VALOR"));
            t.setObservacao(qry.getString("OBSERVACAO"));
            t.setUsuario_nome(qry.getString("USUARIO"));
            // A null contract id becomes an empty string.
            t.setContrato(qry.getString("ID_CONTRATO") != null ? qry.getString("ID_CONTRATO") : "");
            /**
             * Calcula total menor preço
             */
            menorCusto = Funcao.getCalculoTotalRcms(acesso, qry.getInt("ID_RCMS"), id_orgao, id_exercicio);

            // Adds the item's average only the first time its ID_REGRCMS is seen; for example, an
            // item quoted by three suppliers contributes once, not three times.
            if (!idRegRcmsJaVerificadas.contains(qry.getInt("ID_REGRCMS"))) {
                custoMedio += Funcao.getCalculoMediaItemRcms(acesso.getConexao(),qry.getInt("ID_RCMS"), id_orgao, id_exercicio, qry.getInt("ID_REGRCMS"));
            }
            idRegRcmsJaVerificadas.add(qry.getInt("ID_REGRCMS"));
            /**
             * Se houver justificativa ira incrementar no campo observacao
             */
            if (!Util.extrairStr(qry.getString("JUSTIFICATIVA")).trim().isEmpty()) {
                // Appended after a line break to whatever observacao holds; a null observacao is
                // concatenated as the text null.
                t.setObservacao(t.getObservacao() + "\n" + qry.getString("JUSTIFICATIVA").trim());
            }
            /**
             * Se houver justificativa da cotacao ira incrementar no campo observacao
             */
            if (!Util.extrairStr(qry.getString("JUSTIFICATIVA_COTACAO")).trim().isEmpty()) {
                t.setObservacao(t.getObservacao() + "\n" + qry.getString("JUSTIFICATIVA_COTACAO").trim());
            }

            lista.add(t);
        }
        return lista;
    }

    /**
     * Hands the bean list to Jasper, which reads field values from each Tabela by property name
     * through the inherited bean lookup. The override only delegates to it.
     */
    private class RCMSDataSource extends JRBeanCollectionDataSource {

        public RCMSDataSource(List lista) {
            super(lista);
        }

        @Override
        public Object getFieldValue(JRField campo) throws JRException {
            return super.getFieldValue(campo);
        }
    }

    /**
     * One report row per requisition item and supplier quote. Jasper reads it through its getters,
     * so every template field needs a matching getter here.
     */
    public class Tabela {

        private int numero;
        private int id_ficha;
        private String tipo_rcms;
        private String data;
        private String prazo;
        private String processo;
        private String licitacao;
        private String modalidade;
        private String ata_registro;
        private String estoque;
        private String destino;
        private String requerente;
        private String id_material;
        private String descricao;
        private String unidade;
        private double quantidade;
        private String fornecedor;
        private int idFornecedor;
        /**
         * Boxed, so getVl_unitario returns null until the setter is called.
         */
        private Double vl_unitario;
        private String observacao;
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

        public String getContrato() {
            return contrato;
        }

        /**
         * getRelatorio passes an empty string rather than null when the requisition has no
         * contract.
         */
        public void setContrato(String contrato) {
            this.contrato = contrato;
        }

        public int getNumero() {
            return numero;
        }

        public void setNumero(int numero) {
            this.numero = numero;
        }

        public int getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(int id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getTipo_rcms() {
            return tipo_rcms;
        }

        public void setTipo_rcms(String tipo_rcms) {
            this.tipo_rcms = tipo_rcms;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getPrazo() {
            return prazo;
        }

        public void setPrazo(String prazo) {
            this.prazo = prazo;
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

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getAta_registro() {
            return ata_registro;
        }

        public void setAta_registro(String ata_registro) {
            this.ata_registro = ata_registro;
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

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        /**
         * Supplier id of the quote, kept alongside the display name held in fornecedor.
         */
        public int getIdFornecedor() {
            return idFornecedor;
        }

        public void setIdFornecedor(int idFornecedor) {
            this.idFornecedor = idFornecedor;
        }

        public Double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(Double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public String getObservacao() {
            return observacao;
        }

        public void setObservacao(String observacao) {
            this.observacao = observacao;
        }

        /**
         * Read from the first bean by emitirRelatorio for the usuario_nome parameter.
         */
        public String getUsuario_nome() {
            return usuario_nome;
        }

        public void setUsuario_nome(String usuario_nome) {
            this.usuario_nome = usuario_nome;
        }
    }

    public String getCaminhoPdf() {
        return caminhoPdf;
    }

    /**
     * Must be called before emitirRelatorio(true); the path is handed unchanged to the PDF
     * exporter.
     */
    public void setCaminhoPdf(String caminhoPdf) {
        this.caminhoPdf = caminhoPdf;
    }

    /**
     * Maps the one-letter requisition type to its label; unknown codes give an empty string. A
     * null code throws NullPointerException, because a switch on a String dereferences it.
     */
    private String getTipoRcms(String tipo) {
        switch (tipo) {
            case "O":
                return "Ordinário";
            case "E":
                return "Estimativa";
            case "G":
                return "Global";

            default:
                return "";
        }
    }

    /**
     * Must be set before getRelatorio runs, since isServicoObras reads it for each row.
     */
    public void setValidarAdiantamento(boolean validarAdiantamento) {
        this.validarAdiantamento = validarAdiantamento;
    }
}
