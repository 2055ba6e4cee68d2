/*
 * Builds a contract report and either shows it in a viewer or sends it to the printer. The
 * constructor stores the caller's SQL, the report texts and the target id_orgao, and opens a
 * progress dialog at once. exibirRelatorio reads the header data and image for id_orgao, then
 * calls getRelatorio. getRelatorio runs the caller's SQL and, for each row, fills a Tabela bean
 * with amounts drawn from several more queries. The beans and parameters then fill the compiled
 * /rpt/contrato_documento.jasper. The progress dialog is shared state: it is created in the
 * constructor, sized and advanced in getRelatorio, and hidden and disposed in exibirRelatorio, so
 * that method is meant to be called once per instance.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptContratoDocumento {

    /**
     * Gives both the plain statements and the separate transaction connection used by the queries
     * below.
     */
    private Acesso acesso;
    /**
     * Caller-supplied SELECT whose rows drive the report; it must return the columns CONTRATO,
     * PROCESSO, OBJETO, FINALIDADE, MODALIDADE, FORNECEDOR, CONTRATA, PRAZO, ADITIVO, INICIO,
     * VIGENCIA and TERMINO read in getRelatorio.
     */
    private String cmd = "";
    private String periodo = "";
    private String nome_usuario = "";
    private String empresa = "";
    /**
     * Restricts every lookup query in this class, from the header to each per-contract amount.
     */
    private String id_orgao = "";

    private DlgProgresso progress;

    /**
     * True opens the report in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;

    public RptContratoDocumento(
            Acesso acesso,
            Boolean visualizar,
            String sql,
            String periodo,
            String nome_usuario,
            String empresa,
            String id_orgao,
            Component parent
    ) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.cmd = sql;
        this.periodo = periodo;
        this.nome_usuario = nome_usuario;
        this.empresa = empresa;
        this.id_orgao = id_orgao;

        // Picks the DlgProgresso constructor that matches the parent's window type; a null parent
        // or any other component gives a dialog with no owner.
        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }

        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog right away, so its label appears before the caller's thread goes on
        // into the long report work.
        progress.update(progress.getGraphics());
    }

    public void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;

        // Only the first row is read, so one id_orgao is expected to match a single row.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        ResultSet qry = acesso.getQuery(sql);
        byte[] brasao_bytes = null;

        // If there is no row or the read fails, the exception is only logged, the header values
        // stay null, and the report is still filled with them.
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Starting from an empty icon means getImage() gives null when no image bytes are stored,
        // rather than failing.
        ImageIcon brasao = new ImageIcon();

        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Footer text made of the user name, a dash and the current date formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = nome_usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Runs every per-contract query while the progress dialog is still showing; it is hidden
        // only once the list is built.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        // These keys must match the parameter names declared in the compiled report, or the values
        // are ignored.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("brasao", brasao.getImage());
        parametros.put("empresa", empresa);
        parametros.put("usuario_data", usuario_data);
        parametros.put("periodo", periodo);

        JasperPrint impressao = null;

        try {
            progress.setVisible(false);
            // Loaded from the classpath; if the resource is absent the stream is null, filling
            // fails, and the failure is only logged by the catch below.
            InputStream input = getClass().getResourceAsStream("/rpt/contrato_documento.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                // Passing false means closing the viewer window does not end the whole
                // application.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Prints without showing a print dialog, so the default printer is used.
                JasperPrintManager.printReport(impressao, false);
            }

        } catch (Exception e) {
            System.out.println("Falha ao gerar relatorio. " + e);
        }

        // Reached even when filling or showing fails, because both try blocks catch every
        // exception.
        progress.dispose();

    }

    /**
     * Returns the contract's base value plus all its adjustments. Example: VALOR rows summing to
     * 10000 and two VL_REAJUSTE rows of 500 and 250 give 10750. SUM over no rows is SQL NULL,
     * which getDouble reads as 0. On an SQLException it shows an error and returns 0.
     */
    private double getVlContrato(String contrato) {
        try {
            double total = 0;

            String sql = "select sum(c.VALOR) \n"
                    + "from CONTABIL_CONTRATO c \n"
                    + "where c.ID_CONTRATO = " + Util.quotarStr(contrato) + "\n"
                    + "and c.ID_ORGAO=" + Util.quotarStr(id_orgao) ;
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlContrato = qry.getDouble(1);
            // Closing the statement also closes its result set, before the same variable is
            // reused.
            qry.getStatement().close();

            sql = "select sum(VL_REAJUSTE) \n"
                    + "from CONTABIL_CONTRATO_REAJUSTE \n"
                    + "where ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + "and ID_CONTRATO = " + Util.quotarStr(contrato);
            qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlReajuste = qry.getDouble(1);
            qry.getStatement().close();

            total = (vlContrato + vlReajuste);

            return total;
        } catch (SQLException ex) {
            Util.erro("Falha ao obter valor do contrato.", ex);
        }
        return 0;
    }

    /**
     * Returns an empty list at once when the caller's query has no rows, so no transaction
     * connection is opened in that case. Otherwise it opens one connection for the empenho and
     * purchase queries and closes it after the loop. The other queries go through acesso directly.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        EddyDataSource.Query qry = acesso.newQuery(cmd);

        // The row count sets the progress range; each row moves the bar by one, starting at 0 for
        // the first row.
        progress.setMaxProgress(qry.getRowCount());
        
        if (qry.getRowCount() == 0) {
            return lista;
        }

        Connection c = acesso.novaTransacao();
        int i = 0;

        while (qry.next()) {
            progress.setProgress(i);
            i++;
            boolean aditivo = false;
            Tabela tab = new Tabela();

            // The raw contract id is kept for the lookups below; only the report field gets the
            // mask.
            tab.setId_contrato(Util.mascarar("####/####-####", qry.getString("CONTRATO")));
            tab.setId_processo(qry.getString("PROCESSO"));

            String objeto = qry.getString("OBJETO");
            String finalidade = qry.getString("FINALIDADE");
            

            // Only the object text, prefixed with the label "OBJETO : ", goes into the objeto
            // field.
            String objetoFinalidade = "OBJETO : " + objeto;
            
            tab.setObjeto(objetoFinalidade);
            tab.setModalidade(qry.getString("MODALIDADE"));
            tab.setFornecedor(qry.getString("FORNECEDOR"));
            // The numeric CONTRATA code is turned into a label; codes getTipoContrato does not
            // know become an empty string.
            tab.setTipo_contrata(getTipoContrato(qry.getInt("CONTRATA")));
            
            if (!qry.getString("PRAZO").equals("")) {
                tab.setPrazo(qry.getString("PRAZO"));
            } else {
                tab.setPrazo("");
            }
            
            if ("S".equals(qry.getString("ADITIVO"))) {    aditivo = true;    }
            // Each date is converted only when non-empty, so Util.parseSqlToBrDate never receives
            // an empty string and blank dates stay blank.
            if (!qry.getString("INICIO").equals("")) {
                tab.setDt_inicio(Util.parseSqlToBrDate(qry.getString("INICIO")));
            } else {
                tab.setDt_inicio("");
            }
            if (!qry.getString("VIGENCIA").equals("")) {
                tab.setDt_vigencia(Util.parseSqlToBrDate(qry.getString("VIGENCIA")));
            } else {
                tab.setDt_vigencia("");
            }
            if (!qry.getString("TERMINO").equals("")) {
                tab.setDt_termino(Util.parseSqlToBrDate(qry.getString("TERMINO")));
            } else {
                tab.setDt_termino("");
            }

            double saldo = 0;
            double vl_pago = 0;
            double vl_liquidado = 0;
            String sql = "";

            // Base value plus adjustments; any refunds (estornos) are subtracted later, once the
            // payment query succeeds.
            double vl_contrato = this.getVlContrato(qry.getString("CONTRATO"));
            // Whatever this helper returns for the contract is subtracted from the balance below.
            double vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso.getConexao(), id_orgao, null, null, qry.getString("CONTRATO"));
            double valorEmpenhos = 0;
            double valorOfs = 0;

            // Each EMO empenho of the contract with no ID_COMPRA is valued as its own VALOR, plus
            // its EOA rows with the same ID_EMPENHO, NUMERO, org and exercise, plus variations
            // posted on the listed plan accounts. Column 3 of every row adds to valorEmpenhos.
            // DISTINCT collapses rows identical in all selected columns. A contract with no
            // empenho still yields one row, with a NULL value read as 0.
            try {
                sql = "SELECT DISTINCT E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO, \n"
                        + "\t           E.DATA, E.VALOR + COALESCE((SELECT SUM(E__.VALOR) \n"
                        + "                                        FROM CONTABIL_EMPENHO E__ \n"
                        + "                                        WHERE E__.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "                                            AND E__.NUMERO = E.NUMERO \n"
                        + "                                            AND E__.ID_ORGAO = E.ID_ORGAO \n"
                        + "                                            AND E__.ID_EXERCICIO = E.ID_EXERCICIO \n"
                        + "                                            AND (E.TIPO_DESPESA = 'EMO' \n"
                        + "                                            AND E__.TIPO_DESPESA = 'EOA')), 0) \n"
                        + "                            + COALESCE((SELECT SUM(V.VALOR) \n"
                        + "                                        FROM CONTABIL_VARIACAO V \n"
                        + "                                            LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA \n"
                        + "                                                AND ev.ID_EXERCICIO = v.ID_EXERCICIO \n"
                        + "                                            LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO \n"
                        + "                                            LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO \n"
                        + "                                            LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO \n"
                        + "                                        WHERE ((PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000')) \n"
                        + "                                                    or (PD.id_plano in ( '195920000', '195910000') or  PC.id_plano in ( '195920000', '195910000') )) \n"
                        + "                                            AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "                                            AND V.ANO = E.ID_EXERCICIO \n"
                        + "                                            AND V.ID_ORGAO = E.ID_ORGAO), 0) as VL_EMPENHO, \n"
                        + "(SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L \n"
                        + "     INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                        + "     WHERE EE.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "     AND EE.ID_ORGAO = E.ID_ORGAO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.TIPO_DESPESA IN ('SEO', 'SOA', 'EMO', 'EOA'))"
                        + "FROM CONTABIL_CONTRATO C \n"
                        + "    LEFT JOIN CONTABIL_EMPENHO E on E.ID_CONTRATO = C.ID_CONTRATO  \n"
                        + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND E.TIPO_DESPESA in ('EMO')\n"
                        + "WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND C.ID_CONTRATO = " + Util.quotarStr(qry.getString("CONTRATO")) + "\n"
                        + "    AND E.ID_COMPRA IS NULL \n"
                        + "ORDER BY 1, 2";
                // Runs on the transaction connection opened before the loop.
                ResultSet qry_1 = c.createStatement().executeQuery(sql);
                
                while (qry_1.next()) {
                    valorEmpenhos += qry_1.getDouble(3);
                }
                qry_1.close();

                // Lists the same EMO empenhos without the ID_COMPRA filter. Column 3 totals the
                // liquidations of SEO, SOA, EMO and EOA rows that share the empenho, org and
                // exercise, and COALESCE turns none into 0.00. These totals add to vl_liquidado.
                sql = "SELECT DISTINCT E.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO, \n"
                        + "\t           E.DATA,(SELECT COALESCE(SUM(L.VALOR), 0.00) FROM CONTABIL_LIQUIDACAO L \n"
                        + "     INNER JOIN CONTABIL_EMPENHO EE ON EE.ID_REGEMPENHO = L.ID_REGEMPENHO \n"
                        + "     WHERE EE.ID_EMPENHO = E.ID_EMPENHO \n"
                        + "     AND EE.ID_ORGAO = E.ID_ORGAO AND EE.ID_EXERCICIO = E.ID_EXERCICIO AND EE.TIPO_DESPESA IN ('SEO', 'SOA', 'EMO', 'EOA'))"
                        + "FROM CONTABIL_CONTRATO C \n"
                        + "    LEFT JOIN CONTABIL_EMPENHO E on E.ID_CONTRATO  = C.ID_CONTRATO  \n"
                        + "        AND E.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND E.TIPO_DESPESA in ('EMO')\n"
                        + "WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND C.ID_CONTRATO = " + Util.quotarStr(qry.getString("CONTRATO")) + "\n"
                        + "ORDER BY 1, 2";
                qry_1 = c.createStatement().executeQuery(sql);
                while (qry_1.next()) {
                    vl_liquidado += qry_1.getDouble(3);
                }
                qry_1.close();

                // Totals quantity times unit price over the items of purchases tied to the
                // contract. Example: items 10 x 5.00 and 3 x 20.00 give 110.00. In SQL, rows whose
                // EXCLUIDA is NULL also fail the <> 'S' test, and no matching row gives NULL, read
                // as 0.
                sql = "SELECT SUM(I.QUANTIDADE * I.VL_UNITARIO) \n"
                        + "FROM COMPRA C \n"
                        + "    INNER JOIN COMPRA_ITEM I ON I.ID_COMPRA = C.ID_COMPRA \n"
                        + "        AND I.ID_ORGAO = C.ID_ORGAO \n"
                        + "        AND I.ID_EXERCICIO = C.ID_EXERCICIO \n"
                        + "WHERE C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                        + "    AND C.ID_CONTRATO = " + Util.quotarStr(qry.getString("CONTRATO")) + "\n"
                        + "    AND C.EXCLUIDA <> 'S' \n"
                        + "    AND C.ID_COMPRA > 0";
                qry_1 = c.createStatement().executeQuery(sql);
                if (qry_1.next()) {
                    valorOfs = qry_1.getDouble(1);
                }
                qry_1.close();

            } catch (Exception ex) {
                // A failure shows an error and leaves each of the three totals at what was summed
                // before it, so the row is still added with partial values.
                Util.erro("Falha ao calcular saldo do contrato. Erro: " + ex.getMessage(), "ERRO");
            }

            // Lists the EMO and EME empenhos of the contract. Column 5, VL_PAGO, adds payments on
            // EMO, SEO, EMR, SER, SEA and EEA rows for an EMO empenho to payments on EME and SEE
            // rows for an EME empenho. Both sums count only rows with an ID_CONTRATO set.
            String sql_vlpago = "select distinct\n"
                    + "\tE.ID_EMPENHO || '/' || E.ID_EXERCICIO as NUM_EMPENHO,\n"
                    + "\tE.DATA,\n"
                    + "    E.VALOR + coalesce((select SUM(E__.VALOR) from CONTABIL_EMPENHO E__ where E__.ID_EMPENHO = E.ID_EMPENHO and E__.NUMERO = E.NUMERO\n"
                    + "    \tand E__.ID_ORGAO = E.ID_ORGAO and E__.ID_EXERCICIO = E.ID_EXERCICIO\n"
                    + "        and (E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA IN ('EOA', 'EEA'))), 0) +\n"
                    + "        coalesce((\n"
                    + "             select sum(V.VALOR)\n"
                    + "             from CONTABIL_VARIACAO V\n"
                    + "             LEFT JOIN CONTABIL_EVENTO ev on ev.ID_FICHA = v.ID_FICHA and ev.ID_EXERCICIO = v.ID_EXERCICIO\n"
                    + "             LEFT JOIN CONTABIL_EVENTO_ITEM EI on EI.ID_EVENTO = ev.ID_EVENTO and EI.TIPO_EVENTO = ev.TIPO_EVENTO\n"
                    + "             LEFT JOIN CONTABIL_PLANO_CONTA PD ON PD.ID_REGPLANO = EI.ID_DEBITO\n"
                    + "             LEFT JOIN CONTABIL_PLANO_CONTA PC ON PC.ID_REGPLANO = EI.ID_CREDITO\n"
                    + "             where (PD.id_plano in ( '632910100', '631990000') or  PC.id_plano in ( '632910100', '631990000') )\n"
                    + "             AND V.ID_EMPENHO = E.ID_EMPENHO \n"
                    + "             and V.ANO = E.ID_EXERCICIO and V.ID_ORGAO = E.ID_ORGAO\n"
                    + "         ), 0) as VL_EMPENHO,\n"
                    + "(select first 1 P.DATA from CONTABIL_PAGAMENTO P\n"
                    + "\tinner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "\twhere \n"
                    + "    \t(E.TIPO_DESPESA IN ('EMO', 'EME') and E__.TIPO_DESPESA  IN ('EMO', 'SEO', 'EMR', 'SER', 'EME', 'SEE', 'SEA', 'EEA'))\n"
                    + "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n"
                    + "    E__.ID_EMPENHO = E.ID_EMPENHO and P.ANULACAO = 'N' order by P.ID_PAGTO desc) as DT_PAGTO,\n"
                    + "\t(select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P\n"
                    + "\tinner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "\twhere \n"
                    + "    \t(E.TIPO_DESPESA IN ('EMO') and E__.TIPO_DESPESA IN ('EMO', 'SEO', 'EMR', 'SER', 'SEA', 'EEA'))\n"
                    + "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n"
                    + "    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) +     \n"
                    + "    (select coalesce(sum(P.VALOR), 0) from CONTABIL_PAGAMENTO P \n"
                    + "    inner join CONTABIL_EMPENHO E__ on E__.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "    where \n"
                    + "    (E.TIPO_DESPESA IN ('EME') and E__.TIPO_DESPESA IN ('EME', 'SEE'))\n"
                    + "    and E__.ID_EXERCICIO = E.ID_EXERCICIO and E__.ID_ORGAO = E.ID_ORGAO and \n"
                    + "    E__.ID_EMPENHO = E.ID_EMPENHO and E__.ID_CONTRATO is not null) as VL_PAGO, \n"
                    + "E.CODIGO_AJUSTE \n"
                    + "from CONTABIL_CONTRATO C\n"
                    + "left join CONTABIL_EMPENHO E on E.ID_CONTRATO  = C.ID_CONTRATO and\n"
                    + "\tE.ID_ORGAO = C.ID_ORGAO and E.TIPO_DESPESA IN ('EMO', 'EME')\n"
                    + "where C.ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n"
                    + " and C.ID_CONTRATO = " + Util.quotarStr(qry.getString("CONTRATO")) + "\n"
                    + "ORDER BY E.DATA ASC";
            double sumPago = 0;
            try {
                ResultSet qry_pago = acesso.createStatement().executeQuery(sql_vlpago);
                while (qry_pago.next()) {
                    // Only column 5 is read here; the empenho value and last payment date in the
                    // other columns do not reach the bean.
                    sumPago += qry_pago.getDouble(5);
                }
                qry_pago.getStatement().close();

                // Refunds recorded against the contract; no rows gives NULL, read as 0, so
                // vl_contrato is unchanged. Example: 10750 minus 750 leaves 10000.
                String sql_estorno = "select sum(e.VL_ESTORNO) from CONTABIL_CONTRATO_ESTORNO e where e.ID_CONTRATO = " + Util.quotarStr(qry.getString("CONTRATO")) + " and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
                ResultSet qry_estorno = acesso.createStatement().executeQuery(sql_estorno);
                qry_estorno.next();
                double vlEstorno = qry_estorno.getDouble(1);
                qry_estorno.getStatement().close();

                vl_contrato -= vlEstorno;

            } catch (Exception e) {
                // If the payment query fails, sumPago keeps what was summed and the refunds are
                // not subtracted from the contract value.
                e.printStackTrace();
            }

            // Balance is the net contract value less the helper's open amount, the empenho total
            // and the purchase total. Example: 10000 - 1000 - 6000 - 500 = 2500.
            saldo = vl_contrato - vl_rcms_aberto - valorEmpenhos - valorOfs;
            vl_pago = sumPago;

            // The reported value is the same net figure used for the balance, with refunds already
            // subtracted when that step succeeded.
            tab.setValor(vl_contrato);
            tab.setSaldo(saldo);
            tab.setValor_liquidado(vl_liquidado);
            tab.setValor_pago(vl_pago);

            lista.add(tab);
        }

        // Closes the transaction connection opened before the loop; a failure to close is only
        // printed.
        try {
            c.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return lista;
    }

    /**
     * Maps each CONTRATA code to its printed label; any code not listed, including 0, returns an
     * empty string.
     */
    private String getTipoContrato(int id) {
        String out = "";

        if (id == 6) {
            out = "CONTRATO DE GESTAO";
        } else if (id == 10) {
            out = "CONSORCIOS";
        } else if (id == 1) {
            out = "FORNECIMENTO DE MATERIAL";
        } else if (id == 2) {
            out = "FORNECIMENTO DE SERVICOS";
        } else if (id == 4) {
            out = "LOCACAO";
        } else if (id == 8) {
            out = "PARCERIA PUBLICO PRIVADA";
        } else if (id == 11) {
            out = "PERMISSAO/CONCESSAO";
        } else if (id == 3) {
            out = "OBRAS";
        } else if (id == 9) {
            out = "OPERACOES DE CREDITO";
        } else if (id == 99) {
            out = "OUTROS";
        } else if (id == 96) {
            out = "OUTROS - SEGUROS";
        } else if (id == 98) {
            out = "OUTROS - EMPRÉSTIMOS";
        } else if (id == 97) {
            out = "OUTROS - PARCELAMENTOS";
        } else if (id == 5) {
            out = "SERVICOS DE UTILIDADE PUBLICA";
        } else if (id == 7) {
            out = "TERMO DE PARCERIA";
        }

        return out;
    }

    /**
     * One report row per contract. JRBeanCollectionDataSource reads each field through its getter
     * by property name, so the getter names must match the field names in the compiled report.
     * Dates are held as already formatted strings, or empty strings when blank. The four amounts
     * come from the computations in getRelatorio.
     */
    public class Tabela {

        /**
         * Contract id already formatted with the ####/####-#### mask.
         */
        private String id_contrato;
        private String id_processo;
        private String objeto;
        private String modalidade;
        private String fornecedor;
        private String tipo_contrata;
        private String prazo;
        private String dt_inicio;
        private String dt_vigencia;
        private String dt_termino;
        /**
         * Contract value plus adjustments, less refunds when the refund query succeeded.
         */
        private double valor;
        /**
         * Net value minus the helper's open amount, empenho total and purchase total.
         */
        private double saldo;
        /**
         * Total payments linked to the contract's EMO and EME empenhos.
         */
        private double valor_pago;
        /**
         * Total liquidations across the contract's EMO empenhos.
         */
        private double valor_liquidado;

        public String getId_contrato() {
            return id_contrato;
        }

        public void setId_contrato(String id_contrato) {
            this.id_contrato = id_contrato;
        }

        public String getId_processo() {
            return id_processo;
        }

        public void setId_processo(String id_processo) {
            this.id_processo = id_processo;
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getTipo_contrata() {
            return tipo_contrata;
        }

        public void setTipo_contrata(String tipo_contrata) {
            this.tipo_contrata = tipo_contrata;
        }

        public String getPrazo() {
            return prazo;
        }

        public void setPrazo(String prazo) {
            this.prazo = prazo;
        }

        public String getDt_inicio() {
            return dt_inicio;
        }

        public void setDt_inicio(String dt_inicio) {
            this.dt_inicio = dt_inicio;
        }

        public String getDt_vigencia() {
            return dt_vigencia;
        }

        public void setDt_vigencia(String dt_vigencia) {
            this.dt_vigencia = dt_vigencia;
        }

        public String getDt_termino() {
            return dt_termino;
        }

        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getSaldo() {
            return saldo;
        }

        public void setSaldo(double saldo) {
            this.saldo = saldo;
        }

        public double getValor_pago() {
            return valor_pago;
        }

        public void setValor_pago(double valor_pago) {
            this.valor_pago = valor_pago;
        }

        public double getValor_liquidado() {
            return valor_liquidado;
        }

        public void setValor_liquidado(double valor_liquidado) {
            this.valor_liquidado = valor_liquidado;
        }
    }
}
