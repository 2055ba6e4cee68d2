/*
 * Builds a JasperReports document listing RCMS rows. getRelatorio runs one wide query, with the
 * caller's where text appended, and turns each result row into a Tabela bean. Each row also
 * triggers lookups for suppliers, quoted values, destination, modality, stock responsible and
 * service classification. emitirRelatorio then reads the organisation header, picks one of four
 * compiled templates and fills it, then shows a viewer, prints, or writes a PDF to caminhoPdf.
 * getRelatorio also writes the shared servicoObras and dadosFiscalizacao fields, and
 * emitirRelatorio reads them only after calling it, so that call must come first.
 */
package relatorio;

import componente.Acesso;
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
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds the report options given at construction; apart from caminhoPdf, validarAdiantamento and
 * the two fields getRelatorio fills, nothing changes them afterwards.
 */
public class RptRCMS3 {

    /**
     * Database access used by every query in this class.
     */
    private final Acesso acesso;
    /**
     * Progress dialog created in each constructor, hidden before the report is filled and disposed
     * when emitirRelatorio ends.
     */
    private final DlgProgresso progress;
    /**
     * Appended verbatim after the last join of getRelatorio's query with no separator, so it must
     * carry its own leading space and WHERE (and any ORDER BY) text.
     */
    private String where = "";
    /**
     * Used only when not exporting to PDF: true opens a viewer window, false sends the report
     * straight to the printer.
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
     * Output file path, read only by emitirRelatorio(true); it has to be set through setCaminhoPdf
     * before that call.
     */
    private String caminhoPdf;
    /**
     * Only the second constructor can set this; when true the three-signature templates and
     * parameters are used.
     */
    private boolean variasAssinaturas = false;
    /**
     * Selects the quotation template when variasAssinaturas is false, and allows the
     * quotation-responsible parameters to be filled.
     */
    private final boolean exigirDadosCotacao;
    /**
     * Recomputed for every row in getRelatorio, so after the loop it holds the result for the last
     * row processed.
     */
    private boolean servicoObras = false;
    /**
     * Replaced only when a row is classed as service/works and its RCMS lookup returns a row;
     * otherwise it keeps whatever an earlier row left, or null.
     */
    private DadosFiscalizacao dadosFiscalizacao;
    /**
     * Read by isServicoObras to add an ID_VPDADIANTA filter; defaults to false, which adds no
     * filter.
     */
    private boolean validarAdiantamento;

    /**
     * Variant that leaves variasAssinaturas false and shows the progress dialog only when
     * exibirProgresso equals "S".
     */
    public RptRCMS3(Acesso acesso, Boolean visualizar, String where, int id_exercicio, String id_orgao,
            String rodape, String usuario, String assinatura, String cargo, String mensagem,
            boolean exigirDadosCotacao, String exibirProgresso) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.where = where;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.rodape = rodape;
        this.usuario = usuario;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;
        this.exigirDadosCotacao = exigirDadosCotacao;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        if (exibirProgresso.equals("S")) {
            progress.setVisible(true);
        }
        // Paints the dialog at once so the label shows before the report work runs on the calling
        // thread.
        progress.update(progress.getGraphics());

    }

    /**
     * Variant that accepts variasAssinaturas and always shows the progress dialog.
     */
    public RptRCMS3(Acesso acesso, Boolean visualizar, String where, int id_exercicio, String id_orgao,
            String rodape, String usuario, String assinatura, String cargo, String mensagem, boolean variasAssinaturas, boolean exigirDadosCotacao) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.where = where;
        this.id_exercicio = id_exercicio;
        this.id_orgao = id_orgao;
        this.rodape = rodape;
        this.usuario = usuario;
        this.assinatura = assinatura;
        this.cargo = cargo;
        this.mensagem = mensagem;
        this.variasAssinaturas = variasAssinaturas;
        this.exigirDadosCotacao = exigirDadosCotacao;
        this.progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    /**
     * Shows or prints the report according to ver_tela; never writes a PDF.
     */
    public void emitirRelatorio() {
        emitirRelatorio(false);
    }

    /**
     * Reads the header data, builds the beans, fills the parameter map, picks a template and
     * outputs it. With emPdf true it writes to caminhoPdf and ver_tela is ignored.
     */
    public void emitirRelatorio(boolean emPdf) {

        String cidade = null;
        String endereco = null;
        String estado = null;
        String orgao = null;
        String cnpj = null;

        // The inner join with RCMS_PARAMETRO means an organisation with no parameter row for this
        // exercise yields no row, and the header values then stay unset.
        String sql_convenio = "SELECT NOME, CIDADE, ESTADO, ENDERECO, CNPJ, P.MENSAGEM_RODAPE\n"
                + "FROM CONTABIL_ORGAO O\n"
                + "INNER JOIN RCMS_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO AND P.ID_EXERCICIO = " + id_exercicio + "\n"
                + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao);

        Query qry = acesso.newQuery(sql_convenio);
        try {
            qry.next();
            orgao = qry.getString(1);
            cidade = qry.getString(2);
            estado = qry.getString(3);
            endereco = qry.getString(4);
            cnpj = qry.getString(5);
        } catch (Exception e) {
            // The five header values stay null when this fails, and the title then concatenates as
            // "null null-null CNPJ: null".
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Footer text: the user name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = this.usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Must run before servicoObras and dadosFiscalizacao are read below, because getRelatorio
        // sets both.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);
        parametros.put("empresa", this.rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", endereco + " " + cidade + "-" + estado + " CNPJ: " + cnpj);
        parametros.put("exercicio", String.valueOf(this.id_exercicio));
        
        // Takes three names and three positions from ESTOQUE_PARAMETRO for stock 1. This block has
        // no handler of its own, so a failure here leaves emitirRelatorio without filling
        // anything.
        if (variasAssinaturas) {
            String sqlAss = "SELECT P.NOME_1, P.NOME_2, P.NOME_3, P.CARGO_1, P.CARGO_2, P.CARGO_3 "
                    + "FROM CONTABIL_ORGAO O "
                    + "INNER JOIN ESTOQUE_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO "
                    + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + id_exercicio + " AND P.ID_ESTOQUE = " + 1;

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
            parametros.put("assinatura", this.assinatura);
            parametros.put("cargo", this.cargo);
        }

        parametros.put("mensagem", this.mensagem);
        // Uses the fiscal data left by the last row that getRelatorio classed as service/works.
        if (servicoObras) {
            parametros.put("prazo_fiscalizacao", this.dadosFiscalizacao.getPrazo_execucao());
            parametros.put("nome_fiscalizacao", this.dadosFiscalizacao.getNome());
            parametros.put("justificativa_fiscalizacao", this.dadosFiscalizacao.getJustificativa());
            parametros.put("cargo_fiscalizacao", this.dadosFiscalizacao.getCargo());
            parametros.put("cpf_fiscalizacao", this.dadosFiscalizacao.getCpf());
            parametros.put("rg_fiscalizacao", this.dadosFiscalizacao.getRg());
            parametros.put("matricula_fiscalizacao", this.dadosFiscalizacao.getMatricula());
        }

        try {
            InputStream input;
            
                // The checks run in a fixed order. variasAssinaturas wins first, and servicoObras
                // only chooses between its two variants. Then exigirDadosCotacao applies, and
                // otherwise the plain template is used. So servicoObras changes the template only
                // in the three-signature case, although its parameters are added in every case.
                if (variasAssinaturas) {
                    if (servicoObras) {
                        input = getClass().getResourceAsStream("/rpt/rcms3_ass3_fiscalizacao.jasper");
                    } else {
                        input = getClass().getResourceAsStream("/rpt/rcms3_ass3.jasper");
                    }
                    
                } else if (exigirDadosCotacao) {
                    input = getClass().getResourceAsStream("/rpt/rcms3Cotacao.jasper");
                } else {
                    input = getClass().getResourceAsStream("/rpt/rcms3.jasper");
                }

            // Only the first bean is checked. With three signatures, the quotation responsible
            // takes over the third signature slot and replaces nome_3 and cargo_3 from
            // ESTOQUE_PARAMETRO. Otherwise they go into their own parameters. The CPF is formatted
            // with the ###.###.###-## mask.
            if (!lista.isEmpty() && ((Tabela) lista.get(0)).isRelatorioCotacao() && exigirDadosCotacao) {
                String nome_responsavel = ((Tabela) lista.get(0)).getNomeResponsavel();
                String cpf_responsavel = Util.mascarar("###.###.###-##", ((Tabela) lista.get(0)).getCpfResponsavel());
                if (variasAssinaturas) {
                    parametros.put("nome_3", "Responsável pela cotação:\n");
                    parametros.put("cargo_3", nome_responsavel + "\n" + cpf_responsavel);
                } else {
                    parametros.put("nome_responsavel", nome_responsavel);
                    parametros.put("cpf_responsavel", cpf_responsavel);
                }
            }
            // Hidden before filling so the dialog does not sit over the viewer or print output.
            progress.setVisible(false);
            // Fills from the bean list; each Tabela getter feeds the template field of the
            // matching name.
            JasperPrint impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (emPdf) {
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
            // On screen or printer the error is shown to the user. In PDF mode it is rethrown
            // unchecked so the caller learns the file was not written. Exceptions other than
            // JRException are not caught here.
            if (!emPdf) {
                Util.erro("Falha ao gerar relatório.", e);
            } else {
                throw new RuntimeException(e);
            }
        } finally {
            // Runs whether filling succeeds or fails, so the dialog never stays open after this
            // method.
            progress.dispose();
        }

    }

    /**
     * Returns one Tabela per row of the main query, which is usually one per requisition item. A
     * row that fails any step is printed and skipped. A failure of the main query itself returns
     * the rows collected so far, possibly none.
     */
    public List getRelatorio() {
        List<Tabela> lista = new ArrayList();
        try {
            // Running sum of item average costs, reset whenever ID_RCMS changes. Because the query
            // has no ORDER BY of its own, it only covers a whole requisition when the where text
            // keeps its rows together. Example: rows for RCMS 10, 10, 11 with item values 2.5, 4.0
            // and 1.0 store 2.5, 6.5 and then 1.0.
            double total_custo_medio = 0.00;
            int ult_rcms = -1;
            // Only the winning supplier's item value (VENCEDOR 'S') is joined, so an item without
            // a winner gets a NULL value and falls back to the tender price below. Several joined
            // tables add no selected column, and DISTINCT collapses any duplicate rows they
            // produce.
            String sql = "SELECT DISTINCT R.ID_RCMS, R.DATA, R.PRAZO, R.ID_FICHA, R.ID_MODALIDADE, \n"
                    + "                   R.OBSERVACAO, R.ID_DESTINO, R.REQUERENTE, R.ID_CONTRATO, \n"
                    + "                   IR.QUANTIDADE, IR.UNIDADE, IR.ID_MATERIAL, IR.DESCRICAO, \n"
                    + "                   R.ID_ORGAO, R.ID_EXERCICIO, R.ID_PROCESSO, R.ID_LICITACAO, \n"
                    + "                   R.ATA_REGISTRO, R.USUARIO, R.TIPO_RCMS, FR.VALOR AS VL_UNITARIO, \n"
                    + "                   R.ID_ESTOQUE, R.DOCUMENTO, C.ID_COMPRA, R.VL_DESCONTO, \n"
                    + "                   R.NOME_RESPONSAVEL_COT, R.CPF_RESPONSAVEL_COT, R.RELATORIO_COTACAO, \n"
                    + "                   IR.ID_REGRCMS \n"
                    + "FROM RCMS R \n"
                    + "    LEFT JOIN COMPRA C ON C.ID_RCMS = R.ID_RCMS AND C.ID_ORGAO = R.ID_ORGAO \n"
                    + "        AND C.ID_EXERCICIO = R.ID_EXERCICIO \n"
                    + "    LEFT JOIN RCMS_ITEM IR ON IR.ID_RCMS = R.ID_RCMS \n"
                    + "        AND IR.ID_ORGAO = R.ID_ORGAO \n"
                    + "        AND IR.ID_EXERCICIO = R.ID_EXERCICIO \n"
                    + "    LEFT JOIN RCMS_FORNECE_ITEM FR ON FR.ID_REGRCMS = IR.ID_REGRCMS \n"
                    + "        AND FR.VENCEDOR = 'S' \n"
                    + "    LEFT JOIN CONTABIL_FICHA_DESPESA FH ON FH.ID_FICHA = R.ID_FICHA \n"
                    + "        AND FH.ID_ORGAO = R.ID_ORGAO \n"
                    + "        AND FH.ID_EXERCICIO = R.ID_EXERCICIO \n"
                    + "    LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FH.ID_REGDESPESA \n"
                    + "    LEFT JOIN CONTABIL_DESPESA S ON S.ID_REGDESPESA = R.ID_SUBELEMENTO \n"
                    + "    LEFT JOIN CONTABIL_UNIDADE E ON E.ID_UNIDADE = FH.ID_UNIDADE \n"
                    + "        AND E.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                    + "    LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = E.ID_PARENTE \n"
                    + "        AND U.ID_EXERCICIO = E.ID_EXERCICIO \n"
                    + "    LEFT JOIN ESTOQUE_MATERIAL EM ON IR.ID_MATERIAL = EM.ID_MATERIAL\n"
                    + "    LEFT JOIN CONTABIL_PROJETO PR ON PR.ID_PROJETO = FH.ID_PROJETO \n"
                    + "        AND PR.ID_EXERCICIO = FH.ID_EXERCICIO \n"
                    + "        AND PR.ID_ORGAO = FH.ID_ORGAO "
                    + where;
            // Read with plain JDBC; the statement is not closed in this method.
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            while (qry.next()) {

                try {
                    int id_rcms = qry.getInt("ID_RCMS");
                    if (id_rcms != ult_rcms) {
                        total_custo_medio = 0.00;
                        ult_rcms = id_rcms;
                    }
                    // Shows the linked COMPRA number when one exists, otherwise the RCMS id. The
                    // null test is needed because getInt returns 0 for SQL NULL.
                    int id_compra = qry.getString("ID_COMPRA") != null ? qry.getInt("ID_COMPRA") : id_rcms;

                    // A requisition with no items still appears through the left join, and then
                    // this reads 0.
                    int id_regrcms = qry.getInt("ID_REGRCMS");

                    // Re-evaluated for every row, even when consecutive rows share the same
                    // requisition, and it overwrites the shared field each time.
                    servicoObras = isServicoObras(id_rcms, id_orgao, id_exercicio);
                    if (servicoObras) {
                        String sql_dados_fiscalizacao = "SELECT PRAZO_FISCALIZACAO, JUSTIFICATIVA_FISCALIZACAO, \n"
                                + "NOME_FISCALIZACAO, CARGO_FISCALIZACAO, CPF_FISCALIZACAO, \n"
                                + "RG_FISCALIZACAO, EMAIL_FISCALIZACAO, MATRICULA_FISCALIZACAO \n"
                                + "FROM RCMS \n"
                                + "WHERE ID_RCMS = " + id_rcms + "\n"
                                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                                + "    AND ID_EXERCICIO = " + id_exercicio;

                        Query qry_fiscalizacao = acesso.newQuery(sql_dados_fiscalizacao);
                        if (qry_fiscalizacao.next()) {
                            dadosFiscalizacao = new DadosFiscalizacao();
                            dadosFiscalizacao.setPrazo_execucao(qry_fiscalizacao.getString("PRAZO_FISCALIZACAO"));
                            dadosFiscalizacao.setJustificativa(qry_fiscalizacao.getString("JUSTIFICATIVA_FISCALIZACAO"));
                            dadosFiscalizacao.setNome(qry_fiscalizacao.getString("NOME_FISCALIZACAO"));
                            dadosFiscalizacao.setCargo(qry_fiscalizacao.getString("CARGO_FISCALIZACAO"));
                            dadosFiscalizacao.setCpf(Util.mascarar("###.###.###-##", qry_fiscalizacao.getString("CPF_FISCALIZACAO")));
                            dadosFiscalizacao.setRg(qry_fiscalizacao.getString("RG_FISCALIZACAO"));
                            dadosFiscalizacao.setEmail(qry_fiscalizacao.getString("EMAIL_FISCALIZACAO"));
                            dadosFiscalizacao.setMatricula(qry_fiscalizacao.getString("MATRICULA_FISCALIZACAO"));
                        }
                    }

                    // The RCMS_FORNECE_ITEM join matches on requisition, organisation and exercise
                    // only. It therefore keeps every supplier of a requisition that has at least
                    // one quoted item, and DISTINCT removes the repeats it creates.
                    sql = "SELECT DISTINCT F.NOME, F.ID_FORNECEDOR, F.CPF_CNPJ FROM RCMS_FORNECEDOR RF\n"
                            + "    INNER JOIN FORNECEDOR F ON F.ID_ORGAO = RF.ID_ORGAO "
                            + "        AND F.ID_FORNECEDOR = RF.ID_FORNECEDOR\n"
                            + "    INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = RF.ID_RCMS "
                            + "        AND RI.ID_ORGAO = RF.ID_ORGAO "
                            + "        AND RI.ID_EXERCICIO = RF.ID_EXERCICIO "
                            + "WHERE RF.ID_RCMS = " + id_rcms
                            + "    AND RF.ID_ORGAO = " + Util.quotarStr(id_orgao)
                            + "    AND RF.ID_EXERCICIO = " + id_exercicio
                            + " ORDER BY RF.ID_FORNECEDOR";
                    Query rs = acesso.newQuery(sql);
                    // Both counters start at the number of distinct suppliers; the second is
                    // reduced below for each slot without a positive total.
                    int nFornecedores = rs.getRowCount();
                    int nFornecedoresConta = rs.getRowCount();
                    // Up to seven supplier ids in query order; -1 marks an empty slot, and
                    // suppliers after the seventh are not read.
                    int[] lista_fornecedores = new int[7];
                    lista_fornecedores[0] = -1;
                    lista_fornecedores[1] = -1;
                    lista_fornecedores[2] = -1;
                    lista_fornecedores[3] = -1;
                    lista_fornecedores[4] = -1;
                    lista_fornecedores[5] = -1;
                    lista_fornecedores[6] = -1;
                    int h = 0;
                    while (rs.next()) {
                        h++;
                        lista_fornecedores[h - 1] = rs.getInt(2);
                        if (h == 7) {
                            break;
                        }
                    }
                    // Each of the first nFornecedores slots, capped at seven, takes its total
                    // value from valor[7..13]. Example: three suppliers with totals 100, 0 and 50
                    // leave nFornecedoresConta at 2.
                    double total1 = 0, total2 = 0, total3 = 0, total4 = 0, total5 = 0, total6 = 0, total7 = 0;
                    double[] valor = getValor(id_rcms, id_regrcms, lista_fornecedores);
                    if (nFornecedores >= 1) {
                        total1 += valor[7];
                        if (total1 <= 0.00) {
                            nFornecedoresConta--;
                        }
                    }
                    if (nFornecedores >= 2) {
                        total2 += valor[8];
                        if (total2 <= 0.00) {
                            nFornecedoresConta--;
                        }
                    }
                    if (nFornecedores >= 3) {
                        total3 += valor[9];
                        if (total3 <= 0.00) {
                            nFornecedoresConta--;
                        }
                    }
                    if (nFornecedores >= 4) {
                        total4 += valor[10];
                        if (total4 <= 0.00) {
                            nFornecedoresConta--;
                        }
                    }
                    if (nFornecedores >= 5) {
                        total5 += valor[11];
                        if (total5 <= 0.00) {
                            nFornecedoresConta--;
                        }
                    }
                    if (nFornecedores >= 6) {
                        total6 += valor[12];
                        if (total6 <= 0.00) {
                            nFornecedoresConta--;
                        }
                    }
                    if (nFornecedores >= 7) {
                        total7 += valor[13];
                        if (total7 <= 0.00) {
                            nFornecedoresConta--;
                        }
                    }

                    // Adds this item's value from Funcao.getCalculoMediaItemRcms to the running
                    // sum for the current requisition.
                    total_custo_medio += Funcao.getCalculoMediaItemRcms(acesso.getConexao(), id_rcms, id_orgao, id_exercicio, id_regrcms);
                    Tabela tab = new Tabela();
                    tab.setTipo_rcms(this.getTipoRcms(qry.getString("TIPO_RCMS")));
                    tab.setPrazo(qry.getString("PRAZO"));
                    tab.setData(Util.parseSqlToBrDate(qry.getDate("DATA")));

                    // One figure for the whole requisition, repeated on every item bean of it.
                    double total_menor = Funcao.getCalculoTotalRcms(acesso, Util.extrairInteiro(id_rcms), id_orgao, id_exercicio);
                    tab.setId_rcms(String.valueOf(id_compra));
                    tab.setNumero(Util.formatar("0000", id_compra));

                    // Name lookup that yields an empty string when the modality id has no row.
                    tab.setModalidade(getModalidade(qry.getInt("ID_MODALIDADE")));

                    tab.setId_ficha(qry.getInt("ID_FICHA"));

                    tab.setDescricao(qry.getString("DESCRICAO"));

                    // Same pattern for the destination, with an empty string when no row is found.
                    tab.setDestino(getDestino(qry.getInt("ID_DESTINO")));

                    tab.setObservacao(qry.getString("OBSERVACAO"));

                    tab.setUnd(qry.getString("UNIDADE"));

                    tab.setRequerente(qry.getString("REQUERENTE"));

                    tab.setProcesso(qry.getString("ID_PROCESSO"));

                    tab.setLicitacao(Util.mascarar("####/####", Util.extrairStr(qry.getString("ID_LICITACAO"))));

                    tab.setAta_registro(qry.getString("ATA_REGISTRO"));

                    tab.setUsuario_nome(qry.getString("USUARIO"));

                    tab.setDocumento(qry.getString("DOCUMENTO"));

                    // Responsible person of the requisition's stock, or an empty string when the
                    // lookup finds nothing or fails.
                    tab.setResponsavelAlmoxarifado(getResponsavelAlmoxarifado(qry.getInt("ID_ESTOQUE")));

                    tab.setVl_desconto(qry.getDouble("VL_DESCONTO"));

                    tab.setNomeResponsavel(qry.getString("NOME_RESPONSAVEL_COT"));

                    tab.setCpfResponsavel(qry.getString("CPF_RESPONSAVEL_COT"));

                    // True only when the column is exactly "S"; NULL and any other value give
                    // false.
                    tab.setRelatorioCotacao(qry.getString("RELATORIO_COTACAO") != null ? qry.getString("RELATORIO_COTACAO").equals("S") : false);

                    tab.setTotal(total_menor);
                    // If Util.truncarValor cuts to two places, adding 0.005 first rounds half up
                    // to the cent. For example, 6.496 becomes 6.501 and then 6.50, while 6.494
                    // becomes 6.499 and then 6.49.
                    tab.setTotalCustoMedio(Util.truncarValor(total_custo_medio + 0.005, 2));

                    // A missing contract is shown as an empty string rather than null.
                    tab.setContrato(qry.getString("ID_CONTRATO") != null ? qry.getString("ID_CONTRATO") : "");

                    // Only the first supplier by ID_FORNECEDOR fills the supplier fields; with no
                    // supplier these fields stay null.
                    sql = "SELECT F.NOME, F.ID_FORNECEDOR, F.CPF_CNPJ, F.ENDERECO, F.NUMERO, \n"
                            + "F.BAIRRO, F.CIDADE\n"
                            + "FROM RCMS_FORNECEDOR RF\n"
                            + "INNER JOIN FORNECEDOR F ON F.ID_ORGAO = RF.ID_ORGAO AND F.ID_FORNECEDOR = RF.ID_FORNECEDOR\n"
                            + "WHERE RF.ID_RCMS = " + qry.getString("ID_RCMS") + "\n"
                            + "AND RF.ID_ORGAO = " + Util.quotarStr(qry.getString("ID_ORGAO")) + "\n"
                            + "AND RF.ID_EXERCICIO = " + qry.getInt("ID_EXERCICIO") + "\n"
                            + "ORDER BY RF.ID_FORNECEDOR";
                    Query rsFornecedor = acesso.newQuery(sql);
                    if (rsFornecedor.next()) {
                        tab.setFornecedor(rsFornecedor.getString("NOME"));
                        tab.setEndereco(rsFornecedor.getString("ENDERECO"));
                        tab.setNumEndereco(rsFornecedor.getString("NUMERO"));
                        tab.setBairro(rsFornecedor.getString("BAIRRO"));
                        tab.setCidade(rsFornecedor.getString("CIDADE"));
                        tab.setCnpj(rsFornecedor.getString("CPF_CNPJ"));
                    }

                    // The material id is formatted with the ###.#### mask.
                    tab.setId_material(Util.mascarar("###.####", Util.extrairStr(qry.getString("ID_MATERIAL"))));
                    tab.setTipoRcms2(this.getTipoRcms(qry.getString("TIPO_RCMS")));

                    double quantidade = qry.getDouble("QUANTIDADE");
                    double valorUnitario;
                    // VL_UNITARIO is the winner's total value for the item, so dividing by
                    // QUANTIDADE gives the unit price: VALOR 150 over quantity 3 gives 50. A zero,
                    // or a SQL NULL read as 0, switches to the tender quotation price instead.
                    if (qry.getDouble("VL_UNITARIO") == 0.0) {
                        valorUnitario = getValorUnitario(qry.getString("ID_PROCESSO"), qry.getString("ID_CONTRATO"), qry.getString("ID_MATERIAL"));
                    } else {
                        valorUnitario = qry.getDouble("VL_UNITARIO") / qry.getDouble("QUANTIDADE");
                    }
                    // Quantity is stored formatted as text, while the unit and total values stay
                    // numeric for the template.
                    tab.setQuantidade(Util.parseSqlToBrFloat(quantidade));
                    tab.setValorUnitario(valorUnitario);
                    tab.setValorTotal(valorUnitario * quantidade);

                    lista.add(tab);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        return lista;
    }

    /**
     * Decides whether a requisition counts as service/works. It returns true when RCMS.SERVICO is
     * "S". It returns false when any stock group is flagged as service, or when the requisition
     * has no ficha. Otherwise it looks up the sub-element codes of the ficha's expense for
     * exercises from 2013 on. Earlier exercises, and a requisition id with no row, end with false.
     */
    private boolean isServicoObras(int id_rcms, String id_orgao, int id_exercicio) {
        String sql = "SELECT SERVICO, ID_FICHA, ID_SUBELEMENTO, ADIANTAMENTO, ID_MODALIDADE \n"
                + "FROM RCMS \n"
                + "WHERE ID_RCMS = " + id_rcms + "\n"
                + "    AND ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + "    AND ID_EXERCICIO = " + id_exercicio;
        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            String id_subelemento = qry.getString("ID_SUBELEMENTO");
            // True only when ADIANTAMENTO, trimmed, is "S"; it combines with the
            // validarAdiantamento field to build the extra filter below.
            boolean validarAdiantamentoRequisicao = Util.extrairStr(qry.getString("ADIANTAMENTO")).trim().equals("S");
            int id_modalidade = qry.getInt("ID_MODALIDADE");
            int id_ficha = qry.getInt("ID_FICHA");
            if (Util.extrairStr(qry.getString("SERVICO")).trim().equals("S")) {
                return true;
            }

            {
                // This count is not limited to the requisition, so one service-flagged group
                // anywhere makes every requisition that reaches here return false.
                sql = "SELECT COUNT(*) FROM ESTOQUE_GRUPO WHERE SERVICO = 'S' ";
                qry = acesso.newQuery(sql);
                if ((qry.next()) && (qry.getInt(1) > 0)) {
                    return false;
                }

                if (id_ficha <= 0) {
                    return false;
                }
                boolean ficha_obras_servico = false;
                // Reads the parent element register of the ficha's expense and the first six
                // characters of the expense code.
                sql = "SELECT E.ID_REGDESPESA, SUBSTRING(D.ID_DESPESA FROM 1 FOR 6) FROM CONTABIL_FICHA_DESPESA FD\n"
                        + "    INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                        + "    INNER JOIN CONTABIL_DESPESA E ON E.ID_REGDESPESA = D.ID_PARENTE\n"
                        + "WHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                        + "    AND FD.ID_EXERCICIO = " + id_exercicio
                        + "    AND FD.ID_FICHA = " + id_ficha;
                // If the ficha has no expense row the result is empty, get(0) fails, and
                // getRelatorio's per-row handler drops that row.
                Object[] result = (Object[]) acesso.getMatrizPura(sql).get(0);
                String id_regdespesa = Util.extrairStr(result[0]);
                String id_despesa = Util.extrairStr(result[1]);

                if (id_exercicio >= 2013) {
                    String whereExtra = "";
                    // Builds the filter in three cases. With validation on, an advance requisition
                    // of modality 9 needs ID_VPDADIANTA set. With validation on, a non-advance
                    // requisition needs it NULL. Every other case adds nothing. The filter is used
                    // only in the second query below.
                    if ((validarAdiantamento) && (validarAdiantamentoRequisicao) && (id_modalidade == 9)) {
                        whereExtra = "\nAND DE.ID_VPDADIANTA IS NOT NULL\n";
                    } else if ((validarAdiantamento) && (!validarAdiantamentoRequisicao)) {
                        whereExtra = "\nAND DE.ID_VPDADIANTA IS NULL\n";
                    }

                    // The convênio test as written is met by every value verificaFichaDeConvenio
                    // returns, so the two element codes alone choose this branch. That branch also
                    // makes the method return true.
                    if ((id_despesa.equals("449051")
                            || id_despesa.equals("449151"))
                            && ((verificaFichaDeConvenio(id_ficha) > 0) || (verificaFichaDeConvenio(id_ficha) <= 3))) {

                        // Level-6 sub-elements sharing the six-character prefix of the ficha's
                        // expense, limited to those tied to the plan account in the filter.
                        sql = "SELECT de.ID_REGDESPESA, de.ID_DESPESA || ' - ' || de.NOME AS SUBELEMENTO, "
                                + "   de.MATERIAL, de.ID_DESPESA\n"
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
                        // Active level-6 sub-elements two levels below the parent register of the
                        // ficha's expense, narrowed by the adiantamento filter, ordered by their
                        // label.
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

                    // subelements not flagged as material are treated as services
                    Set<String> subelementoServico = new HashSet<String>();
                    // Column 2 is the MATERIAL flag and column 3 the sub-element code; anything
                    // not exactly "S" counts as a service.
                    Vector v = acesso.getMatrizPura(sql);
                    for (int i = 0; i < v.size(); i++) {
                        Object[] l = (Object[]) v.get(i);
                        if (!Util.extrairStr(l[2]).equals("S")) {
                            subelementoServico.add(Util.extrairStr(l[3]));
                        }
                    }

                    // The requisition stores a sub-element register id, so getSubelemento turns it
                    // into a code before comparing with the set.
                    return (subelementoServico.contains(getSubelemento(id_subelemento))) || (ficha_obras_servico);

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
        // Reached when the requisition id has no RCMS row, and for exercises before 2013.
        return false;
    }

    /**
     * Returns 1 when both CONVENIO and VINCULO_CONVENIO are "S". It returns 2 when only CONVENIO
     * is "S" and 3 when only VINCULO_CONVENIO is. It returns 0 when neither is, or when the ficha
     * has no row. If several rows match, the last row read decides.
     */
    private int verificaFichaDeConvenio(int ficha) {
        int retorno = 0;
        String sql = "SELECT D.CONVENIO, R.VINCULO_CONVENIO \n"
                + " FROM CONTABIL_FICHA_DESPESA D\n"
                + " INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = D.ID_APLICACAO\n"
                + " WHERE D.ID_FICHA = " + ficha + "\n"
                + " AND D.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                + " AND D.ID_EXERCICIO = " + id_exercicio;

        Query rs = acesso.newQuery(sql);
        while (rs.next()) {
            if ((rs.getString("CONVENIO") != null && rs.getString("CONVENIO").equals("S"))
                    && (rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S"))) {
                retorno = 1;
            } else if ((rs.getString("CONVENIO") != null && rs.getString("CONVENIO").equals("S"))
                    && (rs.getString("VINCULO_CONVENIO") == null || !rs.getString("VINCULO_CONVENIO").equals("S"))) {
                retorno = 2;
            } else if ((rs.getString("CONVENIO") == null || !rs.getString("CONVENIO").equals("S"))
                    && (rs.getString("VINCULO_CONVENIO") != null && rs.getString("VINCULO_CONVENIO").equals("S"))) {
                retorno = 3;
            }
        }
        return retorno;
    }

    /**
     * Returns the expense code for a register id, or null when the id has no row.
     */
    private String getSubelemento(String id_subelemento) {
        String sql = "SELECT ID_DESPESA FROM CONTABIL_DESPESA WHERE ID_REGDESPESA = " + Util.quotarStr(id_subelemento);
        Query qry = acesso.newQuery(sql);
        if (qry.next()) {
            return qry.getString(1);
        }
        return null;
    }

    // indices 0-6 hold each supplier's unit value, 7-13 the matching total value
    private double[] getValor(int id_rcms, int id_reg, int[] fornecedores) {
        double[] valor = new double[14];
        for (int i = 0; i <= 6; i++) {
            if (fornecedores[i] != -1) {
                String sql = "SELECT CASE WHEN I.QUANTIDADE <> 0 THEN (FI.VALOR / I.QUANTIDADE) ELSE 0.00 END AS VL, \n"
                        + "FI.VALOR \n"
                        + "FROM RCMS_FORNECE_ITEM FI\n"
                        + "    INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = FI.ID_REGRCMS \n"
                        + "WHERE FI.ID_RCMS = " + id_rcms + "\n"
                        + "    AND FI.ID_REGRCMS = " + id_reg + "\n"
                        + "    AND FI.ID_EXERCICIO = " + id_exercicio + "\n"
                        + "    AND FI.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND FI.ID_FORNECEDOR = " + fornecedores[i];

                Query qry = acesso.newQuery(sql);
                if (qry.next()) {
                    valor[i] = qry.getDouble(1);
                    valor[i + 7] = qry.getDouble(2);
                } else {
                    valor[i] = 0.00;
                    valor[i + 7] = 0.00;
                }
            } else {
                valor[i] = 0.00;
                valor[i + 7] = 0.00;
            }
        }
        return valor;
    }

    /**
     * Returns the unit price of the winning quotation (VENCEDOR 2) for the material under the
     * process whose PROCESSO matches. The price is limited to the supplier of the given contract.
     * It returns 0 when any argument is null, no row matches, or the query fails.
     */
    private double getValorUnitario(String processo, String contrato, String id_material) {

        double result = 0.00;
        if (processo != null && contrato != null && id_material != null) {
            String sql = "select LC.VL_UNITARIO \n"
                    + "from LICITACAO_PROCESSO LP\n"
                    + "inner join LICITACAO_COTACAO LC on LC.ID_PROCESSO = LP.ID_PROCESSO\n"
                    + "and LC.ID_MODALIDADE = LP.ID_MODALIDADE and LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                    + "and LC.ID_ORGAO = LP.ID_ORGAO\n"
                    + "inner join LICITACAO_PROCESSO_ITEM PI on PI.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM\n"
                    + "inner join ESTOQUE_MATERIAL M on M.ID_MATERIAL = PI.ID_MATERIAL\n"
                    + "inner join FORNECEDOR F on LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "and LC.ID_ORGAO = F.ID_ORGAO\n"
                    + "inner join CONTABIL_CONTRATO C on C.ID_CONTRATO = " + Util.quotarStr(contrato) + "\n"
                    + "and C.ID_FORNECEDOR = F.ID_FORNECEDOR and C.ID_ORGAO = F.ID_ORGAO"
                    + "\nwhere LP.PROCESSO = " + Util.quotarStr(processo) + "\n"
                    + "and M.ID_MATERIAL = " + Util.quotarStr(id_material) + "\n"
                    + "and LC.VENCEDOR = 2"
                    + "\nand LP.ID_ORGAO = " + Util.quotarStr(id_orgao);

            try {
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                if (rs.next()) {
                    result = rs.getDouble("VL_UNITARIO");
                }
                // Closes the statement, which also closes its result set.
                rs.getStatement().close();
            } catch (SQLException e) {

            }
        }
        return result;
    }

    /**
     * Maps the one-letter type to its label and gives an empty string for any other value. A null
     * type throws, and getRelatorio then drops that row.
     */
    private String getTipoRcms(String tipo) {
        if (tipo.equals("O")) {
            return "Ordinário";
        } else if (tipo.equals("E")) {
            return "Estimativa";
        } else if (tipo.equals("G")) {
            return "Global";
        } else {
            return "";
        }
    }

    /**
     * Returns the first matching NOME as text, or an empty string when the id has no row.
     */
    private String getDestino(int id) {
        String sql = "SELECT NOME FROM ESTOQUE_DESTINO\n"
                + "WHERE ID_DESTINO = " + id;
        Vector v = acesso.getMatrizPura(sql);
        if (v.isEmpty()) {
            return "";
        }
        return ((Object[]) v.get(0))[0].toString();
    }

    /**
     * Same lookup pattern as getDestino, on the modality table.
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
     * One bean per report row. JRBeanCollectionDataSource reads it through its getters, so each
     * property name must match a field name in the templates. As a non-static inner class, each
     * instance is tied to an RptRCMS3 instance.
     */
    public class Tabela {

        private String tipo_rcms;
        private String prazo;
        private String data;
        /**
         * Holds the COMPRA number when one is linked, otherwise the RCMS id, as text.
         */
        private String id_rcms;
        private String modalidade;
        private Integer id_ficha;
        /**
         * Quantity already formatted for display, not a number.
         */
        private String quantidade;
        private String descricao;
        private String destino;
        private String observacao;
        private String und;
        private String requerente;
        /**
         * The same id as id_rcms, padded with the 0000 pattern.
         */
        private String numero;
        private String processo;
        private String licitacao;
        private String ata_registro;
        private String usuario_nome;
        private String fornecedor;
        private String endereco;
        private String numEndereco;
        private String bairro;
        private String cidade;
        private String cnpj;
        private String id_material;
        /**
         * Unit price either from the winning supplier item or from the tender quotation fallback.
         */
        private double valorUnitario;
        private double valorTotal;
        /**
         * Filled with the same label as tipo_rcms.
         */
        private String tipoRcms2;
        private String responsavelAlmoxarifado;
        private String documento;
        private double vl_desconto;
        private String nomeResponsavel;
        private String cpfResponsavel;
        private boolean relatorioCotacao;
        /**
         * Requisition-wide total, identical on every item of the same requisition.
         */
        private double total;
        /**
         * Running average-cost sum up to and including this item, rounded to cents.
         */
        private double totalCustoMedio;
        private String contrato;

        public String getContrato() {
            return contrato;
        }

        public void setContrato(String contrato) {
            this.contrato = contrato;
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

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public Integer getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(Integer id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(String quantidade) {
            this.quantidade = quantidade;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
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

        public String getUnd() {
            return und;
        }

        public void setUnd(String und) {
            this.und = und;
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

        public String getAta_registro() {
            return ata_registro;
        }

        public void setAta_registro(String ata_registro) {
            this.ata_registro = ata_registro;
        }

        public String getUsuario_nome() {
            return usuario_nome;
        }

        public void setUsuario_nome(String usuario_nome) {
            this.usuario_nome = usuario_nome;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getNumEndereco() {
            return numEndereco;
        }

        public void setNumEndereco(String numEndereco) {
            this.numEndereco = numEndereco;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getCnpj() {
            return cnpj;
        }

        public void setCnpj(String cnpj) {
            this.cnpj = cnpj;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public double getValorUnitario() {
            return valorUnitario;
        }

        public void setValorUnitario(double valorUnitario) {
            this.valorUnitario = valorUnitario;
        }

        public double getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(double valorTotal) {
            this.valorTotal = valorTotal;
        }

        public String getTipoRcms2() {
            return tipoRcms2;
        }

        public void setTipoRcms2(String tipoRcms2) {
            this.tipoRcms2 = tipoRcms2;
        }

        public String getResponsavelAlmoxarifado() {
            return responsavelAlmoxarifado;
        }

        public void setResponsavelAlmoxarifado(String responsavelAlmoxarifado) {
            this.responsavelAlmoxarifado = responsavelAlmoxarifado;
        }

        public String getDocumento() {
            return documento;
        }

        public void setDocumento(String documento) {
            this.documento = documento;
        }

        public double getVl_desconto() {
            return vl_desconto;
        }

        public void setVl_desconto(double vl_desconto) {
            this.vl_desconto = vl_desconto;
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

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public double getTotalCustoMedio() {
            return totalCustoMedio;
        }

        public void setTotalCustoMedio(double totalCustoMedio) {
            this.totalCustoMedio = totalCustoMedio;
        }

    }

    /**
     * Path the PDF mode writes to.
     */
    public String getCaminhoPdf() {
        return caminhoPdf;
    }

    /**
     * Must be called before emitirRelatorio(true), which passes this path to the PDF exporter.
     */
    public void setCaminhoPdf(String caminhoPdf) {
        this.caminhoPdf = caminhoPdf;
    }

    /**
     * Returns the RESPONSAVEL column for the stock id. The result is an empty string when there is
     * no row or the query fails, and null when the column is NULL.
     */
    private String getResponsavelAlmoxarifado(int id) {
        String result = "";
        String sql = "SELECT RESPONSAVEL\n"
                + "FROM ESTOQUE\n"
                + "WHERE ID_ESTOQUE = " + id;
        try {
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            if (qry.next()) {
                result = qry.getString("RESPONSAVEL");
            }
        } catch (SQLException e) {

        }
        return result;
    }

    /**
     * Same mapping as getTipoRcms, including the empty string for unknown letters.
     */
    private String getTipoRcms2(String tipo) {
        if (tipo.equals("O")) {
            return "Ordinário";
        } else if (tipo.equals("E")) {
            return "Estimativa";
        } else if (tipo.equals("G")) {
            return "Global";
        } else {
            return "";
        }
    }

    /**
     * Takes effect on the next getRelatorio run, where isServicoObras reads it to build the
     * ID_VPDADIANTA filter.
     */
    public void setValidarAdiantamento(boolean validarAdiantamento) {
        this.validarAdiantamento = validarAdiantamento;
    }

}
