/*
 * Builds and shows a Jasper report with the budget position of each expense record (ficha) of one
 * body (orgao) for one fiscal year, optionally cut off at a given date. The constructor stores the
 * filters and opens a progress dialog at once. exibirRelatorio then calls getRelatorio, which runs
 * one main query and, for each returned row, computes the credit, cancellation, reservation,
 * commitment and open-order figures through Funcao plus one extra query for processed and paid
 * amounts, packing each row into a Tabela bean. The beans, the body's header data and its coat of
 * arms are handed to the compiled report, which is then previewed or printed.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;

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
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptPosicaoFichaDespesa {

    /**
     * Database access shared by the header query, the main ficha query, the Funcao helpers and the
     * per-row transactions opened in getRelatorio.
     */
    private Acesso acesso;
    private final DlgProgresso progress;
    /**
     * True opens the result in a viewer window; false sends it straight to the printer.
     */
    private Boolean ver_tela = true;
    private final String id_orgao;
    private final int id_exercicio;
    private final String usuario;
    private final String rodape;
    private String nome_mes;
    private final String registro;
    /**
     * Passed through unchanged to Funcao.getReserva and not used anywhere else here.
     */
    private final boolean novoMetodoReserva;
    /**
     * Cut-off date for the figures; when Util.isDate rejects it, every figure is computed without
     * a date limit and today's date is printed instead.
     */
    private String data_filtro = "";

    /**
     * Shows the progress dialog immediately, so the caller is expected to follow with
     * exibirRelatorio, which hides and disposes it. The registro text is appended as-is after the
     * WHERE clause of the main query.
     */
    public RptPosicaoFichaDespesa(Acesso acesso, Boolean visualizar, String id_orgao, int id_exercicio, String usuario, String rodape, 
        String registro, boolean novoMetodoReserva, String data_filtro) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.data_filtro = data_filtro;
        this.usuario = usuario;
        this.rodape = rodape;
        this.acesso = acesso;
        this.registro = registro;
        this.novoMetodoReserva = novoMetodoReserva;
        progress = new DlgProgresso(null);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the label is visible before the long database work starts
        // on the same thread.
        progress.update(progress.getGraphics());
    }

    /**
     * Fills the report from getRelatorio's beans plus header parameters read from CONTABIL_ORGAO,
     * then previews or prints it; errors are reported in a dialog and the method always ends by
     * disposing the progress dialog.
     */
    public void exibirRelatorio() {
        String orgao = null;
        String cidade = null;
        String estado = null;
        // The rows are built first, while the progress dialog is still showing, because this is
        // the slow part of the report.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        try {
            // Only the first row for the body is read; if the query fails or returns nothing, the
            // exception is logged and orgao, cidade, estado and the logo stay null, yet the report
            // is still filled.
            qry.next();
            orgao = cidade = qry.getString(1);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. "+e);
        }
        ImageIcon brasao = new ImageIcon();
        // Without stored bytes the icon stays empty, so the "logo" parameter receives a null
        // image.
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        String usuario_data = usuario + " - ";
        // Footer text, for example user "ana" with a valid filter date gives "ana - " followed by
        // that date converted to the Brazilian day/month/year format; without a filter, today's
        // date is used.
        if (Util.isDate(data_filtro)) {
            usuario_data = usuario_data + Util.parseSqlToBrDate(Util.extrairDate(data_filtro));
        } else {
            usuario_data = usuario_data + Util.parseSqlToBrDate(new Date());
        }
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("municipio", cidade);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        // With a valid filter the header reads like "2020 POSIÇÃO ATÉ: " followed by data_filtro
        // exactly as entered; otherwise just the year.
        if (Util.isDate(data_filtro)) {
            parametros.put("exercicio", String.valueOf(id_exercicio) + " POSIÇÃO ATÉ: " + data_filtro);
        } else {
            parametros.put("exercicio", String.valueOf(id_exercicio));
        }
        parametros.put("usuario_data", usuario_data);
        parametros.put("estado",estado);
        
        JasperPrint impressao = null;
        try {
            // Hidden before filling so it does not sit over the viewer or a print dialog.
            progress.setVisible(false);
            // The compiled report is loaded from the classpath; the keys put in parametros and the
            // Tabela property names must match the names the report expects.
            InputStream in = getClass().getResourceAsStream("/rpt/posicao_fichadespesa.jasper");
            impressao = JasperFillManager.fillReport(in, parametros, ds);
            if (ver_tela) {
                // The false flag keeps the application running when the viewer window is closed.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // The false flag prints to the default printer without showing a print dialog.
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório: " + e.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. "+e);
        }
        // Reached on success and on failure, since the catch above does not rethrow.
        progress.dispose();
    }

    /**
     * Returns one Tabela per row of the main query, in query order; an empty result gives an empty
     * list and a report with no detail rows.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        String sql;
        // CONTABIL_FUNCAO is joined twice: S is the subfunction bound to the ficha's ID_REGFUNCAO
        // and F is its parent reached through S.ID_PARENTE. Because registro follows the WHERE
        // conditions directly, it must be empty or start with something that can follow them, such
        // as an AND condition or an ORDER BY.
        sql = "SELECT FD.ID_FICHA, D.ID_DESPESA, D.NOME AS ELEMENTO,"
                + "\nFD.VL_ORCADA, P.ID_PROJETO, P.NOME AS PROJETO, O.ID_ORGAO, O.NOME AS ORGAO,"
                + "\nU.ID_UNIDADE, U.NOME AS UNIDADE, PR.NOME AS PROGRAMA,"
                + "\nPR.ID_PROGRAMA, F.ID_FUNCAO AS DIGITO, F.NOME AS NOME_FUNCAO, S.ID_FUNCAO AS ID_SUB, S.NOME AS NOME_SUB"
                + "\nFROM CONTABIL_FICHA_DESPESA FD"
                + "\nINNER JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = FD.ID_PROGRAMA"
                + "\nAND PR.ID_EXERCICIO = FD.ID_EXERCICIO AND PR.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO S ON S.ID_REGFUNCAO = FD.ID_REGFUNCAO"
                + "\nINNER JOIN CONTABIL_FUNCAO F ON F.ID_REGFUNCAO = S.ID_PARENTE"
                + "\nINNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = FD.ID_REGDESPESA"
                + "\nINNER JOIN CONTABIL_PROJETO P ON P.ID_PROJETO = FD.ID_PROJETO AND P.ID_ORGAO = FD.ID_ORGAO AND P.ID_EXERCICIO = FD.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = FD.ID_UNIDADE AND U.ID_EXERCICIO = FD.ID_EXERCICIO"
                + "\nINNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FD.ID_ORGAO"
                + "\nWHERE FD.ID_ORGAO = " + Util.quotarStr(id_orgao)
                + " AND FD.ID_EXERCICIO = " + id_exercicio + "\n"
                + registro + "\n";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            // A fresh connection per row is used by getCredito, getAnulacao,
            // getSaldoCreditoEspecial and the processed/paid query, and it is closed at the end of
            // the same iteration.
            Connection trans = acesso.novaTransacao();
            Tabela t = new Tabela();
            // Every bean carries the same date, the filter date or today's date, as printed text.
            if (Util.isDate(data_filtro)) {
                t.setData(Util.parseSqlToBrDate(Util.extrairDate(data_filtro)));
            } else {
                t.setData(Util.hoje());
            }
            t.setId_ficha(Util.formatar("0000", qry.getInt("ID_FICHA")));
            t.setElemento(Util.mascarar("#.#.##.##", qry.getString("ID_DESPESA")) + " - " + qry.getString("ELEMENTO"));
            t.setProjeto(Util.mascarar("#.####", qry.getString("ID_PROJETO")) + " - " + qry.getString("PROJETO"));
            t.setOrgao(Util.mascarar("##.##.##", qry.getString("ID_ORGAO")) + " - " + qry.getString("ORGAO"));
            t.setUnidade(Util.mascarar("##.##.##", qry.getString("ID_UNIDADE")) + " - " + qry.getString("UNIDADE"));
            t.setValor(qry.getDouble("VL_ORCADA"));
            t.setFuncao(qry.getString("DIGITO") + " - " + qry.getString("NOME_FUNCAO"));
            t.setSubfuncao(qry.getString("ID_SUB") + " - " + qry.getString("NOME_SUB"));
            t.setPrograma(qry.getString("ID_PROGRAMA") + " - " + qry.getString("PROGRAMA"));
            //suplementacao e anulacao
            double vl_credito = Funcao.getCredito(trans, id_orgao, id_exercicio, qry.getInt("ID_FICHA"));
            double vl_anulacao = Funcao.getAnulacao(trans, id_orgao, id_exercicio, qry.getInt("ID_FICHA"));
            //empenho
            String data = "'" + (id_exercicio + 1) + "-01-01'";
            String and_sql = "";
            double vl_empenhado;
            double vl_compra_aberto = 0;
            double vl_rcms_aberto = 0;
            // With a valid filter, the commitment, open purchase and open requisition totals are
            // limited to that date, and and_sql adds the same limit to the processed and paid sums
            // below.
            if (Util.isDate(data_filtro)) {
                data = Util.parseSqlDate(data_filtro);
                and_sql = "and E.DATA <= " + data;
                vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"), data);
                // This overload receives the raw connection from acesso, while the unfiltered
                // branch passes acesso itself.
                vl_compra_aberto = Funcao.getVlCompraAberto(acesso.getConexao(), id_orgao, id_exercicio, qry.getInt("ID_FICHA"), data);
                vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"), data,0);

            } else {
                vl_empenhado = Funcao.getVlEmpenhado(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"));
                vl_compra_aberto = Funcao.getVlCompraAberto(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"));
                vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"));
            }
            //reserva
            double vl_reserva = Funcao.getReserva(acesso, id_orgao, id_exercicio, qry.getInt("ID_FICHA"), data, false, novoMetodoReserva);
            //credito especial
            double vl_especial = Funcao.getSaldoCreditoEspecial(trans, id_orgao, id_exercicio, qry.getInt("ID_FICHA"));
            //saldo da dotação
            double vl_saldo_dotacao = qry.getDouble("VL_ORCADA") + vl_credito + vl_anulacao - vl_reserva + vl_especial;
            //processado e pago
            double vl_processado = 0;
            double vl_pago = 0;
            //saldos a partir da dotacao descontando empenhado, compras e rcms em aberto
            double vl_saldo_compra = vl_saldo_dotacao - vl_empenhado - vl_compra_aberto;
            double vl_saldo_contabil = vl_saldo_dotacao - vl_empenhado;
            double vl_saldo_rcms = vl_saldo_dotacao - vl_empenhado - vl_rcms_aberto;
            // Two correlated subqueries sum the settlement and payment values of commitments on
            // this ficha, body and year, each optionally limited by and_sql on the commitment
            // date. SUM over no rows yields SQL NULL, which getDouble reads as 0.
            sql = "select ("
                    + "select sum(L.VALOR) from CONTABIL_LIQUIDACAO L\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = L.ID_REGEMPENHO\n"
                    + "where E.ID_FICHA = FD.ID_FICHA and E.ID_EXERCICIO = FD.ID_EXERCICIO and E.ID_ORGAO = FD.ID_ORGAO " + and_sql
                    + ") as PROCESSADO, "
                    + "(select sum(P.VALOR) from CONTABIL_PAGAMENTO P\n"
                    + "inner join CONTABIL_EMPENHO E on E.ID_REGEMPENHO = P.ID_REGEMPENHO\n"
                    + "where E.ID_FICHA = FD.ID_FICHA and E.ID_EXERCICIO = FD.ID_EXERCICIO and "
                    + "E.ID_ORGAO = FD.ID_ORGAO " + and_sql
                    + ") as PAGO"
                    + " from CONTABIL_FICHA_DESPESA FD where FD.ID_FICHA = " + qry.getInt("ID_FICHA") + " and "
                    + "FD.ID_EXERCICIO = " + id_exercicio + " and FD.ID_ORGAO = " + Util.quotarStr(id_orgao);
            try {
                ResultSet qry_l = trans.createStatement().executeQuery(sql);
                // The outer query selects the ficha by key, so a single row is expected; the sums
                // are read from it by position.
                qry_l.next();
                vl_processado = qry_l.getDouble(1);
                vl_pago = qry_l.getDouble(2);
                //fecha o statement do resultSet
                qry_l.getStatement().close();
            } catch (SQLException ex) {
                // A failure here shows a dialog for this ficha and leaves processed and paid at 0,
                // while the loop moves on to the next row.
                javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar sql liquidacao : " + ex.getMessage(), "Erro", JOptionPane.ERROR_MESSAGE);
                System.out.println("Falha ao gerar sql liquidacao. "+ex);
            }
            // The purchase and requisition sections of the report repeat the committed amount and
            // the adjusted appropriation, so the same values are stored under several properties.
            t.setVl_suplemento(vl_credito);
            t.setVl_especial(vl_especial);
            t.setVl_reservado(vl_reserva);
            t.setVl_anulado(vl_anulacao);
            t.setVl_dotacao(vl_saldo_dotacao);
            t.setVl_empenho(vl_empenhado);
            t.setVl_liquidado(vl_processado);
            t.setVl_pago(vl_pago);
            t.setVl_saldoficha(vl_saldo_contabil);
            t.setVl_compra(vl_compra_aberto);
            t.setVl_empcompra(vl_empenhado);
            t.setVl_dotcompra(vl_saldo_dotacao);
            t.setVl_saldocompra(vl_saldo_compra);
            t.setVl_rcms(vl_rcms_aberto);
            t.setVl_emprcms(vl_empenhado);
            t.setVl_dotrcms(vl_saldo_dotacao);
            t.setVl_saldorcms(vl_saldo_rcms);
            lista.add(t);
            try {
                // Closing failures are only logged; the bean has already been added to the list.
                trans.close();
            } catch (SQLException ex) {
                System.out.println("Falha ao fechar transacao. "+ex);
            }
        }
        return lista;
    }

    /**
     * Bean holding one report row; the report reads its properties through the public getters, so
     * renaming a getter changes the field name the report must use.
     */
    public class Tabela {

        private String data;
        private String orgao;
        private String unidade;
        private String id_ficha;
        private String projeto;
        private String elemento;
        /**
         * Budgeted value exactly as stored in VL_ORCADA, before any credit, cancellation or
         * reservation.
         */
        private double valor;
        private String obs;
        private String programa;
        private double saldo_anterior;
        private String funcao;
        private String subfuncao;
        private double vl_suplemento;
        private double vl_especial;
        private double vl_reservado;
        private double vl_anulado;
        /**
         * Adjusted appropriation computed in getRelatorio, not a database column.
         */
        private double vl_dotacao;
        private double vl_empenho;
        private double vl_liquidado;
        private double vl_pago;
        /**
         * Appropriation minus committed amount, without deducting open purchases or requisitions.
         */
        private double vl_saldoficha;
        private double vl_compra;
        private double vl_empcompra;
        private double vl_dotcompra;
        /**
         * Appropriation minus committed amount minus open purchase orders.
         */
        private double vl_saldocompra;
        private double vl_rcms;
        private double vl_emprcms;
        private double vl_dotrcms;
        /**
         * Appropriation minus committed amount minus open requisitions.
         */
        private double vl_saldorcms;

        /**
         * Plain accessor pairs follow, one per field, named in the bean style the report data
         * source uses to read them.
         */
        public String getOrgao() {
            return orgao;
        }

        public void setOrgao(String orgao) {
            this.orgao = orgao;
        }

        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public String getId_ficha() {
            return id_ficha;
        }

        public void setId_ficha(String id_ficha) {
            this.id_ficha = id_ficha;
        }

        public String getProjeto() {
            return projeto;
        }

        public void setProjeto(String projeto) {
            this.projeto = projeto;
        }

        public String getElemento() {
            return elemento;
        }

        public void setElemento(String elemento) {
            this.elemento = elemento;
        }

        public double getValor() {
            return valor;
        }

        public void setValor(double valor) {
            this.valor = valor;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getObs() {
            return obs;
        }

        public void setObs(String obs) {
            this.obs = obs;
        }

        public String getPrograma() {
            return programa;
        }

        public void setPrograma(String programa) {
            this.programa = programa;
        }

        public double getSaldo_anterior() {
            return saldo_anterior;
        }

        public void setSaldo_anterior(double saldo_anterior) {
            this.saldo_anterior = saldo_anterior;
        }

        public String getFuncao() {
            return funcao;
        }

        public void setFuncao(String funcao) {
            this.funcao = funcao;
        }

        public String getSubfuncao() {
            return subfuncao;
        }

        public void setSubfuncao(String subfuncao) {
            this.subfuncao = subfuncao;
        }

        public double getVl_anulado() {
            return vl_anulado;
        }

        public void setVl_anulado(double vl_anulado) {
            this.vl_anulado = vl_anulado;
        }

        public double getVl_compra() {
            return vl_compra;
        }

        public void setVl_compra(double vl_compra) {
            this.vl_compra = vl_compra;
        }

        public double getVl_dotacao() {
            return vl_dotacao;
        }

        public void setVl_dotacao(double vl_dotacao) {
            this.vl_dotacao = vl_dotacao;
        }

        public double getVl_dotcompra() {
            return vl_dotcompra;
        }

        public void setVl_dotcompra(double vl_dotcompra) {
            this.vl_dotcompra = vl_dotcompra;
        }

        public double getVl_dotrcms() {
            return vl_dotrcms;
        }

        public void setVl_dotrcms(double vl_dotrcms) {
            this.vl_dotrcms = vl_dotrcms;
        }

        public double getVl_empcompra() {
            return vl_empcompra;
        }

        public void setVl_empcompra(double vl_empcompra) {
            this.vl_empcompra = vl_empcompra;
        }

        public double getVl_empenho() {
            return vl_empenho;
        }

        public void setVl_empenho(double vl_empenho) {
            this.vl_empenho = vl_empenho;
        }

        public double getVl_emprcms() {
            return vl_emprcms;
        }

        public void setVl_emprcms(double vl_emprcms) {
            this.vl_emprcms = vl_emprcms;
        }

        public double getVl_especial() {
            return vl_especial;
        }

        public void setVl_especial(double vl_especial) {
            this.vl_especial = vl_especial;
        }

        public double getVl_liquidado() {
            return vl_liquidado;
        }

        public void setVl_liquidado(double vl_liquidado) {
            this.vl_liquidado = vl_liquidado;
        }

        public double getVl_pago() {
            return vl_pago;
        }

        public void setVl_pago(double vl_pago) {
            this.vl_pago = vl_pago;
        }

        public double getVl_rcms() {
            return vl_rcms;
        }

        public void setVl_rcms(double vl_rcms) {
            this.vl_rcms = vl_rcms;
        }

        public double getVl_reservado() {
            return vl_reservado;
        }

        public void setVl_reservado(double vl_reservado) {
            this.vl_reservado = vl_reservado;
        }

        public double getVl_saldocompra() {
            return vl_saldocompra;
        }

        public void setVl_saldocompra(double vl_saldocompra) {
            this.vl_saldocompra = vl_saldocompra;
        }

        public double getVl_saldoficha() {
            return vl_saldoficha;
        }

        public void setVl_saldoficha(double vl_saldoficha) {
            this.vl_saldoficha = vl_saldoficha;
        }

        public double getVl_saldorcms() {
            return vl_saldorcms;
        }

        public void setVl_saldorcms(double vl_saldorcms) {
            this.vl_saldorcms = vl_saldorcms;
        }

        public double getVl_suplemento() {
            return vl_suplemento;
        }

        public void setVl_suplemento(double vl_suplemento) {
            this.vl_suplemento = vl_suplemento;
        }
    }
}
