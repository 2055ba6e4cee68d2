/*
 * Prints purchase orders item by item from a caller-supplied query, whose columns are mostly read
 * by position. exibirRelatorio first calls getRelatorio, which shows a progress dialog, turns each
 * kept row into a Tabela and then writes each order's total into all of its rows.
 * carregarParametros then adds the agency header and the signatures, and the template chosen by
 * getModelo is filled and shown or printed. The optional setters change filtering, rounding, the
 * receipt and the signatures, so they must be called before exibirRelatorio. Modality names are
 * looked up on demand and cached for one getRelatorio call.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Ordem de fornecimento (OF) impressa: uma linha por item das OFs que a consulta do chamador
 * devolve (a de DlgImprimirCompra.sql, lida pela posição das colunas), com os dados da OF, do
 * fornecedor e da dotação repetidos em cada item, e o cabeçalho do órgão (CONTABIL_ORGAO) nos
 * parâmetros. O modelo é ordem ou ordem2 (modelo2OF), na variante _m2 quando a OF usa prazo de
 * pagamento (prazoPgto).
 */
public class RptOrdem {

    private final Acesso acesso;
    /**
     * True opens a viewer; false prints without a print dialog.
     */
    private final boolean visualizar;
    /**
     * Run unchanged by getRelatorio. Its result must have at least 60 columns in the expected
     * positions, plus the label ID_EMPENHO, and PCA and MEM when pcaMem is set.
     */
    private final String sql;
    /**
     * Used for the header, for the signature lookup and for choosing the subelement mask (years
     * before 2013 take the shorter mask).
     */
    private final int exercicio;
    private final String id_orgao;
    private final String usuario;
    private final String rodape;
    /**
     * When true, a non-null column 55 becomes the payment text.
     */
    private final boolean utilizarCondPgto;
    /**
     * When true, a non-null column 54 replaces the plain description.
     */
    private final boolean descricaoDetalhada;
    private final boolean modelo2OF;
    private final boolean prazoPgto;
    /**
     * True takes three names and posts from ESTOQUE_PARAMETRO; false uses the single assinatura
     * and cargo given through the setters.
     */
    private final boolean variasAssinaturas;
    /**
     * Lets the delivery place come from column 61 when the query carries it there.
     */
    private final boolean entregaOf;
    /**
     * Enables reading the PCA and MEM columns.
     */
    private final boolean pcaMem;
    /**
     * With the default true, getRelatorio shows the progress dialog and then disposes it.
     */
    private boolean exibirProgresso = true;
    private boolean verificarEmpenho = false;
    private boolean arredondarTotal = false;
    private boolean imprimirRecibo = false;
    /**
     * Single signer name and post, used only when variasAssinaturas is false; null if never set.
     */
    private String assinatura;
    private String cargo;

    /** Janela de progresso da leitura dos itens; quem chama getRelatorio pode fechá-la. */
    public DlgProgresso progress;

    public RptOrdem(Acesso acesso, boolean visualizar, String sql, int exercicio, String id_orgao, String usuario,
            String rodape, Component pai, boolean utilizarCondPgto, boolean descricaoDetalhada, boolean modelo2OF,
            boolean prazoPgto, boolean variasAssinaturas, boolean entregaOf, boolean pcaMem) {
        this.acesso = acesso;
        this.visualizar = visualizar;
        this.sql = sql;
        this.exercicio = exercicio;
        this.id_orgao = id_orgao;
        this.usuario = usuario;
        this.rodape = rodape;
        this.utilizarCondPgto = utilizarCondPgto;
        this.descricaoDetalhada = descricaoDetalhada;
        this.modelo2OF = modelo2OF;
        this.prazoPgto = prazoPgto;
        this.variasAssinaturas = variasAssinaturas;
        this.entregaOf = entregaOf;
        this.pcaMem = pcaMem;
        // A null parent gives an ownerless dialog, a Window is used as is, and any other component
        // is replaced by its window ancestor, which may itself be null.
        Window janela = pai == null ? null : (pai instanceof Window ? (Window) pai : SwingUtilities.getWindowAncestor(pai));
        // Created here even when the dialog will never be shown.
        progress = new DlgProgresso(janela);
    }

    public void setExibirProgresso(boolean exibirProgresso) {
        this.exibirProgresso = exibirProgresso;
    }

    /** Com true só entram as OFs que já têm empenho. */
    public void setVerificarEmpenho(boolean verificarEmpenho) {
        this.verificarEmpenho = verificarEmpenho;
    }

    /** Com true o total da OF é arredondado para centavos (meio centavo para cima). */
    public void setArrredondarTotal(boolean arredondarTotal) {
        this.arredondarTotal = arredondarTotal;
    }

    /** Com true a OF sai com o recibo de entrega no fim. */
    public void setImprimirRecibo(boolean imprimirRecibo) {
        this.imprimirRecibo = imprimirRecibo;
    }

    public void setAssinatura(String assinatura) {
        this.assinatura = assinatura;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    /**
     * Lê os itens e preenche o modelo; exibe o relatório (visualizar) ou o manda para a impressora.
     * Falhas são mostradas por Util.erro.
     */
    public void exibirRelatorio() {
        try {
            // Items are read before the header, so a query error stops everything before the
            // agency lookup.
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(getRelatorio());
            Map parametros = new HashMap();
            carregarParametros(parametros);
            JasperPrint impressao;
            // try-with-resources closes the template stream right after the fill.
            try (InputStream input = getClass().getResourceAsStream(getModelo())) {
                impressao = JasperFillManager.fillReport(input, parametros, ds);
            }
            if (visualizar) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false argument skips the print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            Util.erro("Falha ao imprimir OF.", e);
        }
    }

    /** O caminho do modelo: ordem ou ordem2, com _m2 quando a OF usa prazo de pagamento. */
    private String getModelo() {
        // For example, modelo2OF true and prazoPgto false give "/rpt/ordem2.jasper"; both true
        // give "/rpt/ordem2_m2.jasper".
        return "/rpt/" + (modelo2OF ? "ordem2" : "ordem") + (prazoPgto ? "_m2" : "") + ".jasper";
    }

    /** Cabeçalho do órgão, usuário e data, e as assinaturas. */
    public void carregarParametros(Map parametros) {
        // The agency id is embedded in the text through Util.quotarStr rather than bound as a
        // parameter.
        EddyDataSource.Query qry = acesso.newQuery("SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO, NUMERO, CEP, CNPJ, BAIRRO "
                + "FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao));
        ImageIcon brasao = new ImageIcon();
        // With no agency row, orgao, cidade, estado and titulo are left out of the map, and logo
        // receives the empty icon's image.
        if (qry.next()) {
            parametros.put("orgao", qry.getString(1));
            byte[] brasao_bytes = qry.getBytes(2);
            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }
            parametros.put("cidade", qry.getString(3));
            parametros.put("estado", qry.getString(4));
            // titulo holds the agency address line: street, district, number, CEP and CNPJ
            // (columns 5, 9, 6, 7 and 8), each passed through Util.extrairStr.
            parametros.put("titulo", Util.extrairStr(qry.getString(5)) + ", " + Util.extrairStr(qry.getString(9)) + ", nº "
                    + Util.extrairStr(qry.getString(6)) + " - CEP: " + Util.extrairStr(qry.getString(7)) + " - CNPJ: "
                    + Util.extrairStr(qry.getString(8)));
        }
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        parametros.put("usuario_data", usuario + " - " + Util.parseSqlToBrDate(new Date()));
        parametros.put("exercicio", String.valueOf(exercicio));
        // Passed as a Boolean so the template decides whether the receipt part appears.
        parametros.put("recibo", imprimirRecibo);
        if (variasAssinaturas) {
            // os três assinantes vêm dos parâmetros do almoxarifado 1 do órgão e exercício
            String sql_ass = "SELECT P.NOME_1, P.NOME_2, P.NOME_3, P.CARGO_1, P.CARGO_2, P.CARGO_3 FROM ESTOQUE_PARAMETRO P "
                    + "WHERE P.ID_ORGAO = ? AND P.ID_EXERCICIO = ? AND P.ID_ESTOQUE = 1";
            try (PreparedStatement ps = acesso.getConexao().prepareStatement(sql_ass)) {
                ps.setString(1, id_orgao);
                ps.setInt(2, exercicio);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        // Columns 1 to 3 hold names and 4 to 6 hold posts: i = 2 gives nome_2 from
                        // NOME_2 and cargo_2 from column 5, CARGO_2. With no parameter row, no
                        // nome_ or cargo_ key is set.
                        for (int i = 1; i <= 3; i++) {
                            parametros.put("nome_" + i, rs.getString(i));
                            parametros.put("cargo_" + i, rs.getString(i + 3));
                        }
                    }
                }
            } catch (SQLException ex) {
                // Wrapped as unchecked so carregarParametros keeps its signature;
                // exibirRelatorio's catch reports it.
                throw new RuntimeException(ex);
            }
        } else {
            parametros.put("assinatura", assinatura);
            parametros.put("cargo", cargo);
        }
    }

    /**
     * Uma linha (Tabela) por item, na ordem da consulta; o total de cada OF (itens menos desconto
     * mais IPI) vai em todas as suas linhas.
     */
    public List getRelatorio() {
        List<Tabela> lista = new ArrayList<Tabela>();
        // The dialog is shown before the query runs and is set indeterminate, since the row count
        // is not known.
        if (exibirProgresso) {
            progress.getLabel().setText("Preparando relatório...");
            progress.setIndeterminado(true);
            progress.setVisible(true);
        }
        try (Statement st = acesso.getConexao().createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            // só a consulta montada com entrega na OF traz R.LOCAL_ENTREGA depois de F.INS_ESTADUAL
            int colEntrega = entregaOf && md.getColumnCount() >= 61 && "LOCAL_ENTREGA".equalsIgnoreCase(md.getColumnLabel(61)) ? 61 : 47;
            // Running sum of item values per order number, filled in the first loop and read in
            // the second.
            Map<String, Double> totais = new LinkedHashMap<String, Double>();
            // Per-call cache for getModalidade, so each modality id is queried at most once in a
            // run.
            Map<Integer, String> modalidades = new HashMap<Integer, String>();
            while (rs.next()) {
                // Rows without a commitment are skipped before summing, so they count neither as
                // items nor towards any total.
                if (verificarEmpenho && rs.getObject("ID_EMPENHO") == null) {
                    continue;
                }
                Tabela t = new Tabela();
                // Column 1 is not read. The order number comes from column 2 and is the key that
                // groups the totals.
                t.id_compra = rs.getString(2);
                t.data = Util.parseSqlToBrDate(rs.getDate(3));
                t.vencimento = Util.parseSqlToBrDate(rs.getDate(4));
                t.ficha = Util.extrairStr(rs.getString(5));
                t.tipo_compra = Util.extrairStr(rs.getString(6));
                t.modalidade = getModalidade(modalidades, rs.getObject(7));
                // A null code becomes empty text through the local mascarar, and juntar then
                // yields just the name; otherwise the result is "code - name".
                t.despesa = juntar(mascarar("#.#.##.##", rs.getString(8)), rs.getString(9));
                // For example, year 2012 uses "#.#.##.##.##", while 2013 and later add the ".###"
                // group.
                t.subelemento = juntar(mascarar(exercicio < 2013 ? "#.#.##.##.##" : "#.#.##.##.##.###", rs.getString(10)), rs.getString(11));
                t.fornecedor = juntar(rs.getString(12), rs.getString(13));
                // Address built as street, number (column 36), district, city/state and CEP
                // (column 37), with each part passed through Util.extrairStr.
                t.endereco = Util.extrairStr(rs.getString(14)) + ", " + Util.extrairStr(rs.getString(36)) + " - "
                        + Util.extrairStr(rs.getString(15)) + " - " + Util.extrairStr(rs.getString(16)) + "/"
                        + Util.extrairStr(rs.getString(17)) + " - CEP: " + Util.extrairStr(rs.getString(37));
                t.cpf_cnpj = Util.extrairStr(rs.getString(18));
                t.unidade_orcamentaria = juntar(rs.getString(19), rs.getString(20));
                t.unidade_executora = juntar(rs.getString(21), rs.getString(22));
                t.quantidade = rs.getDouble(23);
                t.unidade = Util.extrairStr(rs.getString(24));
                t.id_material = mascarar("###.####", rs.getString(25));
                String detalhada = rs.getString(54);
                // With descricaoDetalhada set but column 54 null, the plain description from
                // column 26 is used.
                t.descricao = descricaoDetalhada && detalhada != null ? detalhada : rs.getString(26);
                t.vl_unitario = rs.getDouble(27);
                t.valor = rs.getDouble(28);
                t.vl_desconto = rs.getDouble(30);
                t.usuario = Util.extrairStr(rs.getString(31));
                t.rcms = Util.extrairStr(rs.getString(32));
                t.processo = Util.extrairStr(rs.getString(33));
                t.licitacao = Util.extrairStr(rs.getString(34));
                t.vl_ipi = rs.getDouble(35);
                // A null area code shows as "00", giving "(00) " followed by the number.
                t.telefone = "(" + (rs.getString(38) == null ? "00" : rs.getString(38)) + ") " + Util.extrairStr(rs.getString(39));
                t.destino = Util.extrairStr(rs.getString(40));
                t.observacao = Util.extrairStr(rs.getString(41));
                t.prazo = Util.extrairStr(rs.getString(42));
                t.fax = Util.extrairStr(rs.getString(45));
                t.contrato = Util.extrairStr(rs.getString(46));
                // Column 47 or 61, as decided before the loop.
                t.local_entrega = Util.extrairStr(rs.getString(colEntrega));
                t.ata = Util.extrairStr(rs.getString(48));
                t.observacao2 = Util.extrairStr(rs.getString(49));
                t.banco = Util.extrairStr(rs.getString(50)) + " - Ag. " + Util.extrairStr(rs.getString(51)) + " - C/C "
                        + Util.extrairStr(rs.getString(52));
                t.e_mail = Util.extrairStr(rs.getString(53));
                // For example, 30 in column 55 gives "30 dias após a entrega"; a null value, or
                // utilizarCondPgto false, gives empty text.
                t.pagamento = utilizarCondPgto && rs.getObject(55) != null ? rs.getInt(55) + " dias após a entrega" : "";
                t.placa = Util.extrairStr(rs.getString(56));
                t.projeto = juntar(rs.getString(57), rs.getString(58));
                t.ins_municipal = Util.extrairStr(rs.getString(59));
                t.ins_estadual = Util.extrairStr(rs.getString(60));
                // Read by label, so the query must carry ID_EMPENHO even when verificarEmpenho is
                // false.
                t.empenho = Util.extrairStr(rs.getString("ID_EMPENHO"));
                // With pcaMem false these columns are not read and both fields stay null.
                if (pcaMem) {
                    t.pca = Util.extrairStr(rs.getString("PCA"));
                    t.mem = Util.extrairStr(rs.getString("MEM"));
                }
                // For example, items of order 10 worth 100 and 50 leave totais holding 150 under
                // "10" once the loop ends.
                Double soma = totais.get(t.id_compra);
                totais.put(t.id_compra, (soma == null ? 0 : soma) + t.valor);
                lista.add(t);
            }
            // Second pass: an order's sum is complete only after every row has been read, so
            // vl_total cannot be set inside the first loop.
            for (Tabela t : lista) {
                // Each row subtracts its own discount and adds its own IPI to its order's sum: 150
                // - 5 + 2 gives 147.
                double total = totais.get(t.id_compra) - t.vl_desconto + t.vl_ipi;
                // With rounding on, 0.005 is added before Util.truncarValor to 2 places; for
                // example, 146.996 becomes 147.001 before being cut to 147.00.
                t.vl_total = arredondarTotal ? Util.truncarValor(total + 0.005, 2) : total;
            }
        } catch (SQLException ex) {
            // Wrapped as unchecked so getRelatorio keeps its signature; exibirRelatorio catches
            // it.
            throw new RuntimeException(ex);
        } finally {
            // The dialog is disposed on success and on failure alike.
            if (exibirProgresso) {
                progress.dispose();
            }
        }
        return lista;
    }

    private String getModalidade(Map<Integer, String> modalidades, Object id) throws SQLException {
        // A null id gives empty text.
        if (id == null) {
            return "";
        }
        // The id arrives as an Object from the result set and is converted by Util.extrairInteiro
        // before the lookup.
        int id_modalidade = Util.extrairInteiro(id);
        if (!modalidades.containsKey(id_modalidade)) {
            try (PreparedStatement ps = acesso.getConexao().prepareStatement("SELECT NOME FROM LICITACAO_MODALIDADE WHERE ID_MODALIDADE = ?")) {
                ps.setInt(1, id_modalidade);
                try (ResultSet rs = ps.executeQuery()) {
                    // An id with no row in LICITACAO_MODALIDADE is cached as its own number: id 7
                    // gives "7".
                    modalidades.put(id_modalidade, rs.next() ? rs.getString(1) : String.valueOf(id_modalidade));
                }
            }
        }
        return modalidades.get(id_modalidade);
    }

    private static String mascarar(String mascara, String texto) {
        // Guards against null so Util.mascarar only ever receives text; a null value gives "".
        return texto == null ? "" : Util.mascarar(mascara, texto);
    }

    /** "código - nome", ou só o que houver. */
    private static String juntar(String codigo, String nome) {
        // For example, ("12", "Saúde") gives "12 - Saúde", (null, "Saúde") gives "Saúde", and
        // ("12", null) gives "12".
        if (codigo == null || codigo.isEmpty()) {
            return Util.extrairStr(nome);
        }
        return nome == null ? codigo : codigo + " - " + nome;
    }

    /**
     * Linha de ordem.jasper e variantes: um item da OF com os dados da OF. O modelo lê os
     * getters, então o nome de cada propriedade é o nome do campo no modelo.
     */
    public static class Tabela {

        /**
         * There are no setters: getRelatorio writes these fields directly, which Java allows for a
         * nested class.
         */
        private String id_compra;
        private String data;
        private String vencimento;
        private String ficha;
        private String tipo_compra;
        private String modalidade;
        private String despesa;
        private String subelemento;
        private String fornecedor;
        private String endereco;
        private String cpf_cnpj;
        private String ins_municipal;
        private String ins_estadual;
        private String telefone;
        private String fax;
        private String e_mail;
        private String banco;
        private String unidade_orcamentaria;
        private String unidade_executora;
        private double quantidade;
        private String unidade;
        private String id_material;
        private String descricao;
        private double vl_unitario;
        /**
         * Item value from column 28, summed per order into the totals.
         */
        private double valor;
        private double vl_desconto;
        private double vl_ipi;
        /**
         * Total of the row's order, set in the second loop of getRelatorio.
         */
        private double vl_total;
        private String usuario;
        private String rcms;
        private String processo;
        private String licitacao;
        private String contrato;
        private String ata;
        private String destino;
        private String observacao;
        private String observacao2;
        private String prazo;
        private String pagamento;
        /**
         * Taken from column 47 or column 61.
         */
        private String local_entrega;
        private String placa;
        private String projeto;
        private String empenho;
        /**
         * Null unless pcaMem is set.
         */
        private String pca;
        private String mem;

        public String getId_compra() {
            return id_compra;
        }

        public String getData() {
            return data;
        }

        public String getVencimento() {
            return vencimento;
        }

        public String getFicha() {
            return ficha;
        }

        public String getTipo_compra() {
            return tipo_compra;
        }

        public String getModalidade() {
            return modalidade;
        }

        public String getDespesa() {
            return despesa;
        }

        public String getSubelemento() {
            return subelemento;
        }

        public String getFornecedor() {
            return fornecedor;
        }

        public String getEndereco() {
            return endereco;
        }

        public String getCpf_cnpj() {
            return cpf_cnpj;
        }

        public String getIns_municipal() {
            return ins_municipal;
        }

        public String getIns_estadual() {
            return ins_estadual;
        }

        public String getTelefone() {
            return telefone;
        }

        public String getFax() {
            return fax;
        }

        public String getE_mail() {
            return e_mail;
        }

        public String getBanco() {
            return banco;
        }

        public String getUnidade_orcamentaria() {
            return unidade_orcamentaria;
        }

        public String getUnidade_executora() {
            return unidade_executora;
        }

        public double getQuantidade() {
            return quantidade;
        }

        public String getUnidade() {
            return unidade;
        }

        public String getId_material() {
            return id_material;
        }

        public String getDescricao() {
            return descricao;
        }

        public double getVl_unitario() {
            return vl_unitario;
        }

        public double getValor() {
            return valor;
        }

        public double getVl_desconto() {
            return vl_desconto;
        }

        public double getVl_ipi() {
            return vl_ipi;
        }

        public double getVl_total() {
            return vl_total;
        }

        public String getUsuario() {
            return usuario;
        }

        public String getRcms() {
            return rcms;
        }

        public String getProcesso() {
            return processo;
        }

        public String getLicitacao() {
            return licitacao;
        }

        public String getContrato() {
            return contrato;
        }

        public String getAta() {
            return ata;
        }

        public String getDestino() {
            return destino;
        }

        public String getObservacao() {
            return observacao;
        }

        public String getObservacao2() {
            return observacao2;
        }

        public String getPrazo() {
            return prazo;
        }

        public String getPagamento() {
            return pagamento;
        }

        public String getLocal_entrega() {
            return local_entrega;
        }

        public String getPlaca() {
            return placa;
        }

        public String getProjeto() {
            return projeto;
        }

        public String getEmpenho() {
            return empenho;
        }

        public String getPca() {
            return pca;
        }

        public String getMem() {
            return mem;
        }
    }
}
