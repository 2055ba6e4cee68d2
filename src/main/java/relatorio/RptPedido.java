/*
 * Builds a purchase-order report with JasperReports and either shows it in a viewer or sends it
 * straight to the printer. exibirRelatorio reads the organ's header data (name, crest, address)
 * and picks a bean list builder. getRelatorio makes one Tabela per row of the stored item query.
 * getRelatorioAss3 makes Tabela3Assinaturas rows: it groups rows by order, pads each order to a
 * fixed height and raises the printed-copy counter in COMPRA. It also reads per-row lookups
 * through getTotal, getRecurso and getTipoPessoa. The flags (anulacao, exibirProgresso) and the
 * constructor arguments must be set before exibirRelatorio, which picks the template and the data
 * path from them.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * One instance holds one report's configuration; the progress dialog field is shared by both list
 * builders, each of which replaces and then disposes it.
 */
public class RptPedido {

    /**
     * Database access used for every query here and for the NUMERO_IMPRESSO update in
     * getRelatorioAss3.
     */
    private Acesso acesso;
    /**
     * Recreated by each list builder; any previous dialog is disposed first, so at most one is
     * open per instance.
     */
    private DlgProgresso progress;
    /**
     * Item query supplied by the caller; getRelatorio reads its columns by JDBC index 1 to 20,
     * getRelatorioAss3 reads positions 0 to 52 of each row, so the query's column order is part of
     * the contract.
     */
    private String sql = "";
    /**
     * True opens a JasperViewer; false prints directly without a print dialog.
     */
    private Boolean ver_tela = true;

    private int exercicio;
    private String id_orgao;
    private String usuario;
    private String rodape;
    /**
     * When true, both list builders open a DlgProgresso over pai while they work.
     */
    private boolean exibirProgresso = true;
    /**
     * When true, exibirRelatorio uses the pedidoAnulado template and getRelatorio stores each
     * item's value with its sign inverted.
     */
    private boolean anulacao = false;
    private String assinatura;
    private String cargo;
    /**
     * Selects the three-signature path: getRelatorioAss3, the nome_/cargo_ parameters and the
     * pedido_ass3 template; it stays false with the first constructor.
     */
    private Boolean variasAssinatPedCompra = false;

    /**
     * O componente pai
     */
    private Component pai;

    /**
     * Leaves pai null and variasAssinatPedCompra false, so this form always takes the
     * single-signature path with an ownerless progress dialog.
     */
    public RptPedido(Acesso acesso, Boolean visualizar, String sql, int exercicio, String orgao, String usuario, String rodape) {
        this.acesso = acesso;

        this.ver_tela = visualizar;

        this.sql = sql;
        this.exercicio = exercicio;
        this.id_orgao = orgao;
        this.usuario = usuario;
        this.rodape = rodape;
    }

    /**
     * The three-signature query is kept in the same sql field that getRelatorio would use, so only
     * the flag decides how it is read.
     */
    public RptPedido(Acesso acesso, Boolean visualizar, String sqlAss3, int exercicio, String orgao, String usuario, String rodape, Boolean variasAssinatPedCompra,
            Component pai) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.sql = sqlAss3;
        this.exercicio = exercicio;
        this.id_orgao = orgao;
        this.usuario = usuario;
        this.rodape = rodape;
        this.variasAssinatPedCompra = variasAssinatPedCompra;
        this.pai = pai;
    }

    /**
     * Gathers header data, builds the bean list, fills parameters, loads the template chosen by
     * the flags, then displays or prints; failures from template loading onward are reported
     * through Util.erro and not rethrown.
     */
    public void exibirRelatorio() {

        String cidade = null;
        String enderecoOrgao = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // This local sql shadows the field of the same name; the list builders still read the
        // field, so the query text reassigned below never reaches them.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, NUMERO, CEP, CNPJ, BAIRRO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;

        // Exactly one organ row is expected; the result of next() is not checked before the
        // columns are read.
        qry.next();
        orgao = qry.getString(1);
        brasao_bytes = qry.getBytes(2);
        cidade = qry.getString(3);
        estado = qry.getString(4);
        // Joins the columns in the order address, neighbourhood, number, CEP, CNPJ, giving text
        // shaped like "street, neighbourhood, nº 10 - CEP: ... - CNPJ: ..."; it becomes the
        // "titulo" parameter.
        enderecoOrgao = qry.getString(5) + ", " + qry.getString(9) + ", nº " + qry.getString(6) + " - CEP: " + qry.getString(7) + " - CNPJ: " + qry.getString(8);

        // With no crest bytes the icon holds no image, so the "logo" parameter is put as null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Produces "user - date" using today's date in the Brazilian format produced by
        // Util.parseSqlToBrDate.
        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());

        // Both builders run the same sql field; the flag only changes how its columns are mapped
        // and which bean class results.
        List lista;
        if (variasAssinatPedCompra) {
            lista = getRelatorioAss3();
        } else {
            lista = getRelatorio();
        }

        // The template reads fields through the getters of Tabela or Tabela3Assinaturas, so
        // renaming a getter breaks the matching report field.
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();

        parametros.put("orgao", orgao);

        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", enderecoOrgao);
        // Passed as text, so the template receives the year as a String rather than a number.
        parametros.put("exercicio", String.valueOf(exercicio));

        if (variasAssinatPedCompra) {
            String nome_1 = null;
            String nome_2 = null;
            String nome_3 = null;
            String cargo_1 = null;
            String cargo_2 = null;
            String cargo_3 = null;

            // obter nome dos assinadores
            sql = "SELECT P.NOME_1, P.NOME_2, P.NOME_3, P.CARGO_1, P.CARGO_2, P.CARGO_3 FROM CONTABIL_ORGAO O "
                    + "INNER JOIN ESTOQUE_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO "
                    + "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao)
                    + " AND P.ID_EXERCICIO = " + exercicio
                    + " AND P.ID_ESTOQUE = " + 1;

            // Signers come from the stock parameters of stock 1 for this organ and year; one row
            // is expected and its six columns map in order to nome_1..3 and cargo_1..3.
            qry = acesso.newQuery(sql);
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

        } else {
            // The single-signature path puts these fixed literal texts into "assinatura" and
            // "cargo"; the assinatura and cargo fields are not read here.
            parametros.put("assinatura", " TESTE ASSINATURA");
            parametros.put("cargo", "TESTE CARGO");
        }
        JasperPrint impressao = null;
        try {
            InputStream input;
            // anulacao is checked first, so with both flags true the pedidoAnulado template is
            // filled with the Tabela3Assinaturas list.
            if (anulacao) {
                input = getClass().getResourceAsStream("/rpt/pedidoAnulado.jasper");
            } else if (variasAssinatPedCompra) {
                input = getClass().getResourceAsStream("/rpt/pedido_ass3.jasper");
            } else {
                input = getClass().getResourceAsStream("/rpt/pedido.jasper");
            }

            // The compiled .jasper is read from the classpath under /rpt/ and filled with the
            // parameters and the bean list in one step.
            impressao = JasperFillManager.fillReport(input, parametros, ds);

            if (ver_tela) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // Passing false sends the job to the default printer without showing a print
                // dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // Catches every exception from loading, filling and printing; the user sees the
            // message and the method returns normally.
            Util.erro("Falha ao imprimir OF.", e);
        }

    }

    /**
     * Runs the sql field through a plain JDBC statement and maps each row to a Tabela; returns the
     * list, or null after reporting an SQLException.
     */
    public List getRelatorio() {

        try {
            List lista = new ArrayList();
            // Writes the query text to standard output before running it.
            System.out.println(sql);

            if (exibirProgresso) {
                // Disposes a dialog left from an earlier call so two progress windows are never
                // shown at once.
                if (progress != null) {
                    progress.dispose();
                }
                // DlgProgresso has separate constructors for Dialog and Frame owners, hence the
                // instanceof checks before casting.
                if (pai instanceof Dialog) {
                    progress = new DlgProgresso((Dialog) pai, 0, 0);
                } else if (pai instanceof Frame) {
                    progress = new DlgProgresso((Frame) pai);
                } else {
                    progress = new DlgProgresso(null);
                }

                progress.getLabel().setText("Preparando relatório...");
                progress.setMinProgress(0);

                progress.setVisible(true);
                progress.update(progress.getGraphics());  // força o update deste label para evitar o efeito ficar só em branco
            }

            // The statement is opened on the shared connection and closed through the ResultSet
            // after the loop.
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);

            while (qry.next()) {

                Tabela tab = new Tabela();

                // Column mapping: 1 order, 4 OF, 16 RCMS, 5 supplier, 6 and 7 joined with " - "
                // for the address.
                tab.setId_pedido(qry.getString(1));
                tab.setId_of(qry.getString(4));
                tab.setId_rcms(qry.getString(16));
                tab.setFornecedor(qry.getString(5));
                tab.setEndereco(qry.getString(6) + " - " + qry.getString(7));
                // A null area code becomes "00"; for example area code null and phone "3333-0000"
                // give "(00) 3333-0000".
                tab.setTelefone("(" + (qry.getString(9) == null ? "00" : qry.getString(9)) + ") " + qry.getString(10));

                // A null date becomes an empty string so the template does not print a null.
                if (qry.getDate(2) == null) {
                    tab.setData("");
                } else {
                    tab.setData(Util.parseSqlToBrDate(qry.getDate(2)));
                }
                if (qry.getString(13) == null) {
                    tab.setId_material("");
                } else {
                    // A null material code becomes empty; otherwise it is formatted with the mask
                    // "###.####".
                    tab.setId_material(Util.mascarar("###.####", qry.getString(13)));
                }

                tab.setVl_unitario(qry.getDouble(15));
                // Value is unit price (column 15) times quantity (column 11); for example 2.5 × 4
                // = 10.0, or -10.0 when anulacao is set.
                if (anulacao) {
                    tab.setValor(qry.getDouble(15) * qry.getDouble(11) * -1);
                } else {
                    tab.setValor(qry.getDouble(15) * qry.getDouble(11));
                }
                tab.setQuantidade(qry.getDouble(11));
                tab.setDescricao(qry.getString(14));

                tab.setUnidade(qry.getString(12));

                tab.setRequisitante(qry.getString(3));

                tab.setId_pedido_of(qry.getString(19));
                tab.setObs(qry.getString(18));
                tab.setId_processo(qry.getString(20));

                lista.add(tab);
            }

            qry.getStatement().close();

            return lista;
        } catch (SQLException ex) {
            ex.printStackTrace();
            Util.erro("Falha ao consultar os itens do pedido.", ex);
        } finally {
            // Runs on success and on failure, so the dialog opened above is closed in both cases;
            // a garbage collection is then requested.
            if (exibirProgresso) {
                progress.dispose();
            }

            System.gc();
        }

        return null;
    }

    // --- outros métodos genericos
    private double getTotal(String id) {
        if (id.length() == 0) {
            return 0;
        }

        String sql
                = "SELECT VL_UNITARIO, QUANTIDADE FROM COMPRA_PEDIDO_ITEM\n"
                + "WHERE ID_PEDIDO = " + id + " AND ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND ID_EXERCICIO = " + exercicio;

        Vector v = acesso.getMatrizPura(sql);

        double total = 0;
        for (int k = 0; k < v.size(); k++) {
            total += Util.extrairDouble(Util.extrairStr(((Object[]) v.get(k))[0])) * Util.extrairDouble(Util.extrairStr(((Object[]) v.get(k))[1]));
        }

        return total;
    }

    /**
     * Looks up the supplier type name by id; returns null when no row matches.
     */
    private String getTipoPessoa(int id) {
        String sql
                = "SELECT NOME FROM FORNECEDOR_TIPO L\n"
                + "WHERE ID_TIPO = " + id;

        Vector v = acesso.getMatrizPura(sql);

        if (v.size() > 0) {
            return Util.extrairStr(((Object[]) v.get(0))[0]);
        }

        return null;
    }

    /**
     * Returns the resource code and name joined by a space through the SQL || operator, for the
     * given ficha in this organ and year; returns an empty string when the ficha has no match.
     */
    private String getRecurso(int id) {
        String sql
                = "SELECT R.ID_RECURSO || ' ' || R.NOME FROM CONTABIL_FICHA_DESPESA FH\n"
                + "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n"
                + "WHERE FH.ID_FICHA = " + id + " AND FH.ID_EXERCICIO = " + exercicio + " AND FH.ID_ORGAO = " + Util.quotarStr(id_orgao);

        Vector v = acesso.getMatrizPura(sql);

        if (v.size() > 0) {
            return ((Object[]) v.get(0))[0].toString();
        }

        return "";
    }

    /**
     * Row bean for the single-signature template; every value is set from one query row in
     * getRelatorio.
     */
    public class Tabela {

        private String id_pedido;
        private String id_of;
        private String id_pedido_of;
        private String id_processo;
        private String id_rcms;
        private String fornecedor;
        private String telefone;
        private String endereco;
        private String data;
        private double quantidade;
        private String id_material;
        private String unidade;
        private String descricao;
        private double vl_unitario;
        private double valor;
        private String requisitante;
        private String obs;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getId_of() {
            return id_of;
        }

        public void setId_of(String id_of) {
            this.id_of = id_of;
        }

        public String getId_pedido() {
            return id_pedido;
        }

        public void setId_pedido(String id_pedido) {
            this.id_pedido = id_pedido;
        }

        public String getId_pedido_of() {
            return id_pedido_of;
        }

        public void setId_pedido_of(String id_pedido_of) {
            this.id_pedido_of = id_pedido_of;
        }

        public String getId_processo() {
            return id_processo;
        }

        public void setId_processo(String id_processo) {
            this.id_processo = id_processo;
        }

        public String getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
        }

        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(double quantidade) {
            this.quantidade = quantidade;
        }

        public String getRequisitante() {
            return requisitante;
        }

        public void setRequisitante(String requisitante) {
            this.requisitante = requisitante;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public double getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(double vl_unitario) {
            this.vl_unitario = vl_unitario;
        }
    }

    /**
     * Reads all rows at once, then walks them assuming the rows of one order are adjacent, since
     * an order change is detected only by comparing column 0 with the previous row. Each row adds
     * an item bean plus one bean per extra description line. When the order changes, and again
     * after the loop, a footer bean is added enough times to bring that order to 22 beans.
     */
    public List<RptPedido.Tabela3Assinaturas> getRelatorioAss3() {
        System.out.println(sql);
        // The whole result is loaded into memory first so its size can set the progress bar range.
        Vector matriz = acesso.getMatrizPura(sql);

        List lista = new LinkedList();
        if (exibirProgresso) {
            if (progress != null) {
                progress.dispose();
            }
            if (pai instanceof Dialog) {
                progress = new DlgProgresso((Dialog) pai, 0, 0);
            } else if (pai instanceof Frame) {
                progress = new DlgProgresso((Frame) pai);
            } else {
                progress = new DlgProgresso(null);
            }

            progress.getLabel().setText("Preparando relatório...");
            progress.setMinProgress(0);

            progress.setVisible(true);
            progress.update(progress.getGraphics());  // força o update deste label para evitar o efeito ficar só em branco

            // Progress runs from 0 to size - 1, matching setProgress(i) for each row index below.
            progress.setMaxProgress(matriz.size() - 1);

        }

        // With no rows an empty list is returned, after closing the dialog, without touching
        // COMPRA.
        if (matriz.isEmpty()) {
            if (exibirProgresso) {
                progress.dispose();
            }
            return lista;
        }

        Object[] itm = null;
        // --- navega na matriz de resultados a partir do id do pedido
        int i_ini = 0;
        // Starts from the first row's order so that row is not seen as an order change.
        int ult_idPedCompra = Util.extrairInteiro(((Object[]) matriz.get(0))[0]);

        // These values are overwritten by each row after the change check, so when a new order
        // starts they still hold the previous order's last row and feed its footer.
        double vl_desconto = 0;
        double vl_ipi = 0;
        String obs = "";
        String obs2 = "";
        String requisitante = "";
        // Column 34 is the same column later stored as agencia; it seeds the delivery text for the
        // first order.
        String local_entrega = Util.extrairStr(((Object[]) matriz.get(0))[34]); //primeiro agencia ja seta o local d entrega
        String placaVeiculo = "";
        int idPedCompra;

        for (int i = 0; i < matriz.size(); i++) {
            if (exibirProgresso) {
                progress.setProgress(i);

            }
            itm = (Object[]) matriz.get(i);
            Tabela3Assinaturas tab = new Tabela3Assinaturas();

            // Assigns and compares in one step; a differing id closes the previous order before
            // the current row is processed.
            if ((idPedCompra = Util.extrairInteiro(itm[0])) != ult_idPedCompra) {

                // --- ultima linha de cada pedido
                Tabela3Assinaturas t = new Tabela3Assinaturas();
                t.setId_pedido(ult_idPedCompra + "");
                // Adding 0.005 before truncating to two decimals rounds half up; for example
                // 13.336 gives 13.341, which truncates to 13.34.
                t.setSubTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") + 0.005, 2));
                t.setDesconto(vl_desconto);
                t.setIpi(vl_ipi);
                // Total is items total minus discount plus IPI; for example 100 - 10 + 5 + 0.005
                // truncates to 95.00. getTotal runs its query again for each of these calls.
                t.setTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") - vl_desconto + vl_ipi + 0.005, 2));
                t.setObs(obs);
                t.setObs2(obs2);
                t.setRequisitante(requisitante);
                // The date is taken from row i - 1, the last row of the order being closed, since
                // itm already belongs to the new order.
                t.setData(Util.parseSqlToBrDate(Util.extrairStr(((Object[]) matriz.get(i - 1))[50])));
                t.setLocal_entrega(local_entrega);
                t.setPlaca_veiculo(placaVeiculo);
                ult_idPedCompra = idPedCompra;

                // --- completa o pedido para impressao correta das assinaturas
                for (int j = 0; j <= 21 - i_ini; j++) {
                    lista.add(t);
                }

                i_ini = 0;

                // Uses the new row's column 34 when present; otherwise HR_ENTREGA from
                // COMPRA_PARAMETRO, and if that is empty the previous order's value remains.
                // Errors are shown and the loop goes on.
                if (Util.extrairStr(itm[34]).length() != 0) {
                    local_entrega = Util.extrairStr(itm[34]);
                } else {
                    try {
                        String sql_hr = "SELECT HR_ENTREGA FROM COMPRA_PARAMETRO "
                                + "WHERE ID_ORGAO = " + Util.quotarStr(id_orgao)
                                + " AND ID_EXERCICIO = " + exercicio;
                        EddyDataSource.Query qry_hr = acesso.newQuery(sql_hr);
                        qry_hr.next();
                        if (qry_hr.getString(1).length() > 0) {
                            local_entrega = qry_hr.getString("HR_ENTREGA");
                        }
                    } catch (Exception ex) {
                        Util.erro("Verique o parâmetro 'hora de entrega'!", ex);
                    }
                }

            }

            // Read after the change check, so the footer built above kept the previous row's
            // plate.
            placaVeiculo = Util.extrairStr(itm[30]).trim();
            tab.setId_of(Util.extrairStr(itm[1]));
            tab.setId_pedido_of(Util.extrairStr(itm[2]));

            vl_desconto = Util.extrairDouble(itm[45]);
            vl_ipi = Util.extrairDouble(itm[46]);

            tab.setBanco(Util.extrairStr(itm[29]));
            tab.setAgencia(Util.extrairStr(itm[34]));
            tab.setConta_corrente(Util.extrairStr(itm[38]));
            tab.setEmail(Util.extrairStr(itm[28]));
            tab.setObs(obs);
            tab.setObs2(obs2);
            tab.setNumero(Util.formatar("0000", itm[0]));
            tab.setId_pedido(Util.extrairStr(itm[0]));
            tab.setId_ficha(Util.extrairStr(itm[13]));

            // --- se a despesa começar com 449052 ou 449152 então será mostrado para o fornecedor uma mensagem de prazo
            tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[9])) + " " + Util.extrairStr(itm[10]));
            // Takes the first six characters of column 9, so that column must have at least six
            // characters for the substring to succeed.
            tab.setMsgPrazo((Util.extrairStr(itm[9]).substring(0, 6).equals("449052") || Util.extrairStr(itm[9]).substring(0, 6).equals("449152"))
                    ? "Fornecedor, a nota fiscal deverá conter o prazo de garantia." : "");

            tab.setSub_elemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[11])) + " " + Util.extrairStr(itm[12]));
            // One ficha lookup query runs for every row.
            tab.setRecurso(getRecurso(Util.extrairInteiro(itm[13])));
            tab.setId_fornecedor(Util.extrairStr(itm[32]));
            // Appends the municipal and state registrations only when present; for example name
            // "X" with municipal registration "123" and no state one gives "X - INSC. MUN.:123".
            tab.setFornecedor(Util.extrairStr(itm[19])
                    + ((itm[20] == null || Util.extrairStr(itm[20]).isEmpty()) ? "" : (" - INSC. MUN.:" + Util.extrairStr(itm[20])))
                    + ((itm[21] == null || Util.extrairStr(itm[21]).isEmpty()) ? "" : (" - INSC. ESTADUAL:" + Util.extrairStr(itm[21]))));
            // Column 31 is parsed as a number and truncated to int before the type lookup.
            tab.setTipo_pessoa(getTipoPessoa((int) Util.tentarExtrairDouble(Util.extrairStr(itm[31]))));

            // --- acrescenta um na via impressa
            int via = Util.extrairInteiro(itm[17]) + 1;
            // The year for the update comes from column 52 of the row, not from the exercicio
            // field.
            int id_exercicio = Util.extrairInteiro(itm[52]);

            // --- atualiza a via impressa
            String sql_via = "update COMPRA set NUMERO_IMPRESSO = "
                    + via + " where ID_COMPRA = "
                    + tab.getId_pedido() + " and "
                    + "ID_ORGAO = "
                    + Util.quotarStr(id_orgao)
                    + " and ID_EXERCICIO = "
                    + id_exercicio;

            // Runs once per row; because via is computed from the value loaded before any update,
            // every row of the same order writes the same number.
            acesso.executarSQL(sql_via);

            // --- mostra a via que está sendo atualmente emitida
            tab.setVia("Via n.º: " + via);

            String endereco = Util.extrairStr(itm[23]);
            String numero = Util.extrairStr(itm[24]);

            // The street number is appended after a comma only when it is not empty.
            if (numero.length() > 0) {
                endereco += ", " + numero;
            }

            tab.setEndereco(endereco);

            String f_ddd = Util.extrairStr(itm[35]);
            String f_fone = Util.extrairStr(itm[36]).trim();
            // Only a non-empty area code is wrapped in parentheses before the phone number.
            if (f_ddd.length() > 0) {
                f_fone = "(" + f_ddd.trim() + ") " + f_fone;
            }

            tab.setTelefone(f_fone);

            tab.setFax(Util.extrairStr(itm[37]));
            tab.setId_processo(Util.extrairStr(itm[3]));
            tab.setId_rcms(Util.extrairStr(itm[4]));
            tab.setCep(Util.mascarar("#####-###", Util.extrairStr(itm[26])));
            tab.setBairro(Util.extrairStr(itm[25]));
            tab.setCidade(Util.extrairStr(itm[27]));
            tab.setEstado(Util.extrairStr(itm[33]));
            tab.setCpf_cnpj(Util.extrairStr(itm[22]));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[5])) + " " + Util.extrairStr(itm[6]));
            tab.setExecutora(Util.mascarar("##.##.##", Util.extrairStr(itm[7])) + " " + Util.extrairStr(itm[8]));
            tab.setQuantidade(Util.extrairStr(itm[39]));
            tab.setId_material(Util.mascarar("###.####", Util.extrairStr(itm[40])));
            tab.setUnd(Util.extrairStr(itm[41]));
            tab.setProjeto(Util.mascarar("#.####", Util.extrairStr(itm[14])) + " " + Util.extrairStr(itm[15]));
            // A positive unit price gives value = price × quantity rounded half up to two decimals
            // (2.5 × 4 + 0.005 truncates to 10.0); otherwise both are set to "0.0".
            if (Util.extrairDouble(itm[43]) > 0) {

                tab.setVl_unitario(Util.extrairStr(itm[43]));
                tab.setValor(String.valueOf(
                        Util.truncarValor(Util.extrairDouble(itm[43]) * Util.extrairDouble(itm[39]) + 0.005, 2)));
            } else {

                tab.setVl_unitario("0.0");
                tab.setValor("0.0");
            }

            tab.setAta_registro(Util.mascarar("####/####", Util.extrairStr(itm[18])));

            // ult_idPedCompra already equals this row's order here, so each item bean carries its
            // own order's totals.
            tab.setSubTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") + 0.005, 2));
            tab.setDesconto(vl_desconto);
            tab.setIpi(vl_ipi);
            tab.setTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") - vl_desconto + vl_ipi + 0.005, 2));

            String destino = Util.extrairStr(itm[16]);
            obs = Util.extrairStr(itm[44]);
            obs2 = Util.extrairStr(itm[47]);
            // An empty column 47 is replaced by the default invoice note; any other text gets the
            // "Obs: " prefix.
            if (obs2.isEmpty()) {
                obs2 = "Obs: Deverá constar na nota fiscal o número da ordem de fornecimento, ag. e aconta bancária para pagamento";
            } else {
                obs2 = "Obs: " + obs2;
            }
            requisitante = Util.extrairStr(itm[48]);

            if (destino.length() != 0) {
                tab.setDestino("Destino: " + destino);
            }
            // The prefix is added only to non-empty text, so an empty observation stays empty.
            if (obs.length() != 0) {
                obs = "Obs.: " + obs;
            }
            // These replace the values set a few lines above, which still held the previous row's
            // observations.
            tab.setObs(obs);
            tab.setObs2(obs2);
            tab.setLocal_entrega(local_entrega);

            // --- quebra a descricao em linhas de 45 caracteres
            Boolean descricaoDetalhadaMaterial = false;
            ArrayList linhasDescricao = new ArrayList(2);
            String descSource = (descricaoDetalhadaMaterial)
                    ? Util.extrairStr(itm[51]).trim()
                    : Util.extrairStr(itm[42]).trim();

            //se não houver descrição detalhada então mostra a descrição do material...
            if (descricaoDetalhadaMaterial && descSource.isEmpty()) {
                descSource = Util.extrairStr(itm[42]).trim();
            }

            // Upper-cases the description and splits it into lines of at most 45 characters.
            Util.quebrarEmLinhas(descSource.toUpperCase(), 45, linhasDescricao);

            // An item with no description text produces no lines, so the bean gets an empty
            // string.
            if (linhasDescricao.size() > 0) {
                tab.setDescricao(linhasDescricao.get(0).toString());
            } else {
                // --- tratamento para pedido com item sem nome
                tab.setDescricao("");
            }
            tab.setPlaca_veiculo(placaVeiculo);

            lista.add(tab);

            // --- insere as demais linhas da descrição como itens vazios em outros campos
            for (int j = 1; j < linhasDescricao.size(); j++) {
                Tabela3Assinaturas t = new Tabela3Assinaturas();
                t.setId_pedido(ult_idPedCompra + "");
                t.setDescricao(linhasDescricao.get(j).toString());
                t.setSubTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") + 0.005, 2));
                t.setDesconto(vl_desconto);
                t.setIpi(vl_ipi);
                t.setTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") - vl_desconto + vl_ipi + 0.005, 2));
                t.setObs(obs);
                t.setObs2(obs2);
                t.setRequisitante(requisitante);
                t.setData(Util.parseSqlToBrDate(Util.extrairStr(itm[50])));
                t.setLocal_entrega(local_entrega);
                t.setPlaca_veiculo(placaVeiculo);
                lista.add(t);
                i_ini++;
            }

            i_ini++; // --- conta a linha do item atual

        }

        // --- ultima linha de cada pedido
        Tabela3Assinaturas t = new Tabela3Assinaturas();
        // Reads discount and IPI again from the last row, the same values the loop left behind.
        vl_desconto = Util.extrairDouble(itm[45]);
        vl_ipi = Util.extrairDouble(itm[46]);

        t.setId_pedido(ult_idPedCompra + "");
        t.setSubTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") + 0.005, 2));
        t.setDesconto(vl_desconto);
        t.setIpi(vl_ipi);
        t.setTotal(Util.truncarValor(getTotal(ult_idPedCompra + "") - vl_desconto + vl_ipi + 0.005, 2));
        t.setRequisitante(requisitante);
        t.setData(Util.parseSqlToBrDate(Util.extrairStr(itm[50])));
        t.setObs(obs);
        t.setObs2(obs2);
        t.setLocal_entrega(local_entrega);

        // --- completa o pedido para impressao correta das assinaturas
        for (int j = 0; j <= 21 - i_ini; j++) {
            lista.add(t);
        }

        if (exibirProgresso) {
            progress.dispose();
        }

        return lista;
    }

    /**
     * Row bean for the three-signature template; item amounts are kept as text, while the order
     * totals are doubles so the template can format them.
     */
    public class Tabela3Assinaturas {

        // --- coluna 1
        private String id_pedido;
        private String id_of;
        private String id_pedido_of;
        private String id_processo;
        private String id_rcms;
        private String executora;
        private String despesa;
        private String sub_elemento;
        private String id_ficha;
        private String recurso;
        private String projeto;
        private String destino;
        private String unidade;
        private String via;
        private String ata_registro;

        // --- coluna 2
        private String fornecedor;
        private String cpf_cnpj;
        private String endereco;
        private String numero;
        private String bairro;
        private String cep;
        private String cidade;
        private String email;
        private String banco;
        private String placa_veiculo;
        private String tipo_pessoa;
        private String id_fornecedor;
        private String estado;
        private String agencia;
        private String telefone;
        private String fax;
        private String conta_corrente;
        private String msgPrazo; // --- mensagem informando prazo de garantia

        // --- coluna 3
        private String quantidade;
        private String id_material;
        private String und;
        private String descricao;
        private String vl_unitario;
        private String valor;

        // --- coluna 4
        private double subTotal;
        private double desconto;
        private double ipi;
        private double total;
        private String obs;
        private String obs2;
        private String requisitante;
        private String local_entrega;
        private String data;
        private String descricao_detalhada;
        private String id_exercicio;

        public String getId_pedido() {
            return id_pedido;
        }

        public void setId_pedido(String id_pedido) {
            this.id_pedido = id_pedido;
        }

        public String getId_of() {
            return id_of;
        }

        public void setId_of(String id_of) {
            this.id_of = id_of;
        }

        public String getId_pedido_of() {
            return id_pedido_of;
        }

        public void setId_pedido_of(String id_pedido_of) {
            this.id_pedido_of = id_pedido_of;
        }

        public String getId_processo() {
            return id_processo;
        }

        public void setId_processo(String id_processo) {
            this.id_processo = id_processo;
        }

        public String getId_rcms() {
            return id_rcms;
        }

        public void setId_rcms(String id_rcms) {
            this.id_rcms = id_rcms;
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

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getVia() {
            return via;
        }

        public void setVia(String via) {
            this.via = via;
        }

        public String getAta_registro() {
            return ata_registro;
        }

        public void setAta_registro(String ata_registro) {
            this.ata_registro = ata_registro;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public void setFornecedor(String fornecedor) {
            this.fornecedor = fornecedor;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public void setCpf_cnpj(String cpf_cnpj) {
            this.cpf_cnpj = cpf_cnpj;
        }

        public String getEndereco() {
            return endereco;
        }

        public void setEndereco(String endereco) {
            this.endereco = endereco;
        }

        public String getBairro() {
            return bairro;
        }

        public void setBairro(String bairro) {
            this.bairro = bairro;
        }

        public String getCep() {
            return cep;
        }

        public void setCep(String cep) {
            this.cep = cep;
        }

        public String getCidade() {
            return cidade;
        }

        public void setCidade(String cidade) {
            this.cidade = cidade;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getBanco() {
            return banco;
        }

        public void setBanco(String banco) {
            this.banco = banco;
        }

        public String getPlaca_veiculo() {
            return placa_veiculo;
        }

        public void setPlaca_veiculo(String placa_veiculo) {
            this.placa_veiculo = placa_veiculo;
        }

        public String getTipo_pessoa() {
            return tipo_pessoa;
        }

        public void setTipo_pessoa(String tipo_pessoa) {
            this.tipo_pessoa = tipo_pessoa;
        }

        public String getId_fornecedor() {
            return id_fornecedor;
        }

        public void setId_fornecedor(String id_fornecedor) {
            this.id_fornecedor = id_fornecedor;
        }

        public String getEstado() {
            return estado;
        }

        public void setEstado(String estado) {
            this.estado = estado;
        }

        public String getAgencia() {
            return agencia;
        }

        public void setAgencia(String agencia) {
            this.agencia = agencia;
        }

        public String getTelefone() {
            return telefone;
        }

        public void setTelefone(String telefone) {
            this.telefone = telefone;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getConta_corrente() {
            return conta_corrente;
        }

        public void setConta_corrente(String conta_corrente) {
            this.conta_corrente = conta_corrente;
        }

        public String getMsgPrazo() {
            return msgPrazo;
        }

        public void setMsgPrazo(String msgPrazo) {
            this.msgPrazo = msgPrazo;
        }

        public String getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(String quantidade) {
            this.quantidade = quantidade;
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

        public String getVl_unitario() {
            return vl_unitario;
        }

        public void setVl_unitario(String vl_unitario) {
            this.vl_unitario = vl_unitario;
        }

        public String getValor() {
            return valor;
        }

        public void setValor(String valor) {
            this.valor = valor;
        }

        public double getSubTotal() {
            return subTotal;
        }

        public void setSubTotal(double subTotal) {
            this.subTotal = subTotal;
        }

        public double getDesconto() {
            return desconto;
        }

        public void setDesconto(double desconto) {
            this.desconto = desconto;
        }

        public double getIpi() {
            return ipi;
        }

        public void setIpi(double ipi) {
            this.ipi = ipi;
        }

        public double getTotal() {
            return total;
        }

        public void setTotal(double total) {
            this.total = total;
        }

        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
        }

        public String getObs2() {
            return obs2;
        }

        public void setObs2(String obs2) {
            this.obs2 = obs2;
        }

        public String getRequisitante() {
            return requisitante;
        }

        public void setRequisitante(String requisitante) {
            this.requisitante = requisitante;
        }

        public String getLocal_entrega() {
            return local_entrega;
        }

        public void setLocal_entrega(String local_entrega) {
            this.local_entrega = local_entrega;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getDescricao_detalhada() {
            return descricao_detalhada;
        }

        public void setDescricao_detalhada(String descricao_detalhada) {
            this.descricao_detalhada = descricao_detalhada;
        }

        public String getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(String id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(String id_ficha) {
            this.id_ficha = id_ficha;
        }
    }

    public boolean isExibirProgresso() {
        return exibirProgresso;
    }

    /**
     * Must be set before a list builder runs; with false no dialog is created or disposed.
     */
    public void setExibirProgresso(boolean exibirProgresso) {
        this.exibirProgresso = exibirProgresso;
    }

    public boolean isAnulacao() {
        return anulacao;
    }

    /**
     * Must be set before exibirRelatorio; it changes the template and, in getRelatorio, the sign
     * of each item value.
     */
    public void setAnulacao(boolean anulacao) {
        this.anulacao = anulacao;
    }
}
