/*
 * Builds a twelve-month personnel-spending report from accounting tables, then shows it, prints
 * it, or only computes its grand total. The constructor stores the user's selections and opens a
 * progress dialog. exibirRelatorio reads header data and fills a parameter map through the
 * getVenctos, getContratacaoTerceirizacao, getAgentePolitico and getEncargos collectors, or their
 * AnosAnteriores twins when lanctoReo is set. Each collector walks the same month window starting
 * at the reference month and writes one value per month under keys made of a letter, the month
 * index 0 to 11 and sometimes a code. Every sum helper pastes the organ list held in where into
 * its SQL, and one getTotalSubelem overload swaps that list for a while. getTotalValores then
 * reads the keys back into the total exposed by getTotal.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.awt.Toolkit;
import java.sql.ResultSet;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.view.JasperViewer;

public class RptPessoalApuracao1 {

    /**
     * Opened in the constructor, moved forward by exibirRelatorio as each collector returns, and
     * disposed at the end of exibirRelatorio.
     */
    private DlgProgresso progress;
    private Acesso acesso;
    private String titulo = "";
    private String cmd = "";
    /**
     * Text pasted verbatim as the contents of every IN (...) organ filter in the sum queries, so
     * it has to be a ready-made SQL list of quoted ids; getTotalSubelem with four arguments
     * replaces it for the length of one call.
     */
    private String where = "";
    private String ano;
    /**
     * Reference month as text, parsed again by every collector; 13 is read as 1, and the value
     * sets the first month of the twelve-month window.
     */
    private String referencia;
    /**
     * Boxed, and unboxed only inside the try block of exibirRelatorio, so a null value there ends
     * in the generic error dialog instead of escaping the method.
     */
    private Boolean ver_tela = true;
    /**
     * Chooses between the two report templates and, when true, adds the vlPublicacao parameter
     * line.
     */
    private boolean publica = false;
    /**
     * When true, exibirRelatorio uses the AnosAnteriores collectors, which handle months before
     * exercicio with a separate query.
     */
    private boolean lanctoReo;

    /**
     * Text placed after "Custo: R$ " in the publication line; read only when publica is true.
     */
    private String vlPublicacao;
    private int semestre;
    /**
     * Only checked to be numeric in exibirRelatorio; no query reads it.
     */
    private String refMes;
    private boolean enviarTransp;
    /**
     * Grand total from getTotalValores, stored on every run that gets past the collectors, whether
     * or not the report is filled.
     */
    private double total;
    /**
     * When false, exibirRelatorio hides the progress dialog and still runs every query and the
     * total, but fills, shows and prints no report.
     */
    private boolean mostrar_tela = true;

    /**
     * Reporting year. Window months fall in exercicio - 1 and exercicio, and the AnosAnteriores
     * collectors compare each month's year against it.
     */
    private int exercicio;

    /**
     * Stored only; exibirRelatorio declares a local of the same name filled from CONTABIL_ORGAO,
     * and that local is what reaches the report.
     */
    private String orgao;
    private String usuario;
    /**
     * Passed to the report as the "empresa" parameter.
     */
    private String rodape;
    /**
     * Used only inside the publication line built when publica is true.
     */
    private String nomeOrgao;

    /**
     * Maps the arguments onto fields: mes becomes referencia (drives the window), ref becomes
     * refMes (only validated), and condicao becomes where (the organ list used by every sum
     * query). The progress dialog is shown before the constructor returns.
     */
    public RptPessoalApuracao1(Dialog dlg, Acesso a, Boolean visualizar, String mes, String condicao, String ref, int semestre, int exercicio, String orgao, String usuario, String rodape, String nomeOrgao, boolean lanctoReo) {
        this.acesso = a;
        ver_tela = visualizar;
        referencia = mes;
        refMes = ref;
        where = condicao;
        this.semestre = semestre;
        this.exercicio = exercicio;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Forces an immediate repaint so the "Preparando relatório..." label is visible before the
        // long-running queries block the calling thread.
        progress.update(progress.getGraphics());
        this.orgao = orgao;
        this.usuario = usuario;
        this.rodape = rodape;
        this.nomeOrgao = nomeOrgao;
        this.lanctoReo = lanctoReo;
    }

    /**
     * Runs the whole report on the calling thread: header lookups, the four collectors, the total,
     * then filling and showing or printing the template. The collectors must all finish before
     * getTotalValores reads their keys.
     */
    public void exibirRelatorio() {
        // A silent run, used only to get the total, hides the dialog at once; the queries below
        // still run.
        if (!mostrar_tela) {
            progress.setVisible(false);
        }
        String secretaria = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        String nome_bim = "";
        String sql;
        ResultSet qry;
        byte[] brasao_bytes = null;

        // The header always comes from organ '020000', not from the organs in where. If there is
        // no row, or TIPO_ORGAO is null, the exception is printed and execution goes on. Values
        // read before the failure keep their content, the rest stay null, and isCamara stays
        // false, which makes the report say EXECUTIVO.
        boolean isCamara = false;
        sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, TIPO_ORGAO FROM CONTABIL_ORGAO WHERE ID_ORGAO = '020000' ";
        qry = acesso.getQuery(sql);
        try {
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            brasao_bytes = qry.getBytes(2);
            isCamara = qry.getString(5).equals("C");
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }

        // Without crest bytes an empty ImageIcon is still created, so the "logo" parameter then
        // carries a null image.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // Parameter text is the user name, a dash, and today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = (this.usuario + " - ");
        usuario_data += Util.parseSqlToBrDate(new Date());

        // valida a referência informada (lança exceção se não for numérica)
        Integer.parseInt(refMes);

        // The title is always "PERÍODO: INICIAL " plus the year; it does not reflect the reference
        // month.
        nome_bim = "PERÍODO: INICIAL " + exercicio;

        // Raw map shared by all collectors; header keys are put here and month keys such as "a0"
        // or "b0319011" are added below.
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", this.rodape);
        parametros.put("usuario_data", usuario_data);
        // Both secretaria and setor are still null at this point, so the report receives nulls for
        // them.
        parametros.put("secretaria", secretaria);
        parametros.put("setor", setor);
        parametros.put("estado", estado);
        parametros.put("exercicio", String.valueOf(exercicio));
        parametros.put("titulo", nome_bim);
        // TIPO_ORGAO 'C' on organ '020000' is the only case that yields LEGISLATIVO.
        if (isCamara) {
            parametros.put("poder", "LEGISLATIVO");
        } else {
            parametros.put("poder", "EXECUTIVO");
        }

        // Signature names and roles come from the EXERCICIO row of the chosen year. The result of
        // next() is not checked, so that row is expected to exist.
        sql = "SELECT ASSINATURA1, CARGO_ASSINA1, ASSINATURA2, CARGO_ASSINA2, ASSINATURA3, CARGO_ASSINA3, CONTROLE, CARGO_CONTROLE  FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        EddyDataSource.Query qry_as = this.acesso.newQuery(sql);
        qry_as.next();
        String assinal = qry_as.getString("ASSINATURA1");
        String cargo_assinal = qry_as.getString("CARGO_ASSINA1");
        String assina2 = qry_as.getString("ASSINATURA2");
        String cargo_assina2 = qry_as.getString("CARGO_ASSINA2");
        String assina3 = qry_as.getString("ASSINATURA3");
        String cargo_assina3 = qry_as.getString("CARGO_ASSINA3");

        String conInterno = qry_as.getString("CONTROLE");
        String cargo_conInterno = qry_as.getString("CARGO_CONTROLE");

        parametros.put("nomePrefeito", assinal);
        parametros.put("cargoPrefeito", cargo_assinal);
        parametros.put("nomeSecretarioFinanca", assina2);
        parametros.put("cargoSecretarioFinanca", cargo_assina2);
        parametros.put("nomeContador", assina3);
        parametros.put("cargoContador", cargo_assina3);
        parametros.put("nomeControleInterno", conInterno);
        parametros.put("cargoControleInterno", cargo_conInterno);
        // Builds the publication line from nomeOrgao, the typed cost text and the PUBLICA_REO
        // description; getDescricaoCusto runs one more query for it.
        if (publica) {
            parametros.put("vlPublicacao", "Publicação " + nomeOrgao + ". Custo: R$ " + vlPublicacao + " " + getDescricaoCusto());
        }
        // Seven steps are declared, but the lanctoReo branch ends at 6 and the other branch at 4,
        // so the bar never reaches its maximum before the dialog is disposed.
        progress.setMaxProgress(7);

        // The collectors write disjoint key sets (a/b, c/d, e, f to p), so their order does not
        // change any value. Each one restarts the window from referencia by itself.
        if (lanctoReo) {
            this.getVenctosAnosAnteriores(parametros);
            progress.setProgress(1);
            this.getContratacaoTerceirizacaoAnosAnteriores(parametros);
            progress.setProgress(2);
            this.getAgentePoliticoAnosAnteriores(parametros);
            progress.setProgress(3);
            this.getEncargosAnosAnteriores(parametros);

            progress.setProgress(6);
        } else {
            getVenctos(parametros);
            progress.setProgress(1);
            getContratacaoTerceirizacao(parametros);
            progress.setProgress(2);
            getAgentePolitico(parametros);
            progress.setProgress(3);
            getEncargos(parametros);
            progress.setProgress(4);
        }
        // Gives the template a data source with the year's single EXERCICIO row; the figures
        // themselves come from parametros. If the year has no row, the data source is empty.
        sql = "SELECT ID_EXERCICIO FROM EXERCICIO WHERE ID_EXERCICIO = " + exercicio;
        qry = acesso.getQuery(sql);
        // Computed before the mostrar_tela check, so callers that hide the report can still read
        // getTotal afterwards.
        double totalValores = getTotalValores(parametros);
        this.setTotal(totalValores);
        try {
            if (mostrar_tela) {
                JRResultSetDataSource jrRS = new JRResultSetDataSource(qry);
                JasperPrint impressao;
                // publica selects pessoal_publica.jasper; otherwise
                // despesa_com_pessoal_2020.jasper is used. Both are loaded from the classpath.
                if (!publica) {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/despesa_com_pessoal_2020.jasper"), parametros, jrRS);
                } else {
                    impressao = JasperFillManager.fillReport(this.getClass().getResourceAsStream("/rpt/pessoal_publica.jasper"), parametros, jrRS);
                }

                if (ver_tela) {
                    // The false argument means closing the viewer does not exit the application.
                    JasperViewer viewer = new JasperViewer(impressao, false);
                    viewer.setVisible(true);
                } else {
                    progress.setVisible(false);
                    // The false argument skips the print dialog and sends the report straight to
                    // the default printer; the progress dialog is hidden first so it does not stay
                    // on top.
                    JasperPrintManager.printReport(impressao, false);
                }
            }
        } catch (Exception e) {
            // Catches failures from filling, viewing and printing only. Exceptions from the
            // collectors or from the number check earlier propagate out of this method before this
            // point.
            javax.swing.JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Reached after both the success path and the caught failure; an exception thrown before
        // the try block skips it.
        progress.dispose();
    }

    /**
     * Returns the PUBLICA_REO text of the current exercicio. It prints its SQL to standard output
     * and reads the first row without checking next().
     */
    public String getDescricaoCusto() {
        String sql = "SELECT E.PUBLICA_REO AS DESCRICAO\n"
                + "FROM EXERCICIO E \n"
                + "WHERE E.ID_EXERCICIO = " + this.exercicio;

        System.out.println(sql);
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        qry.next();
        String descricao = qry.getString("DESCRICAO");
        return descricao;
    }

    /**
     * Writes the month labels a0 to a11, each a month padded by Util.formatar with pattern "00"
     * plus "/" and the year, and the salary sums under b{i}319011. With referencia 5 and exercicio
     * 2021, a0 is 05/2020 through a7 12/2020, then a8 01/2021 through a11 04/2021; referencia 1 or
     * 13 gives 01/2021 to 12/2021.
     */
    public void getVenctos(Map param) {
        double valor = 0.0;
        String campo;

        int mes = Integer.parseInt(referencia);
        // Reference 13 is treated as January, which makes the window the whole of exercicio.
        if (mes == 13) {
            mes = 1;
        }
        int ano_;
        // Any start month after January places the first months of the window in the previous
        // year.
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        for (int i = 0; i < 12; i++) {
            if (mes == 13) {
                mes = 1;
                param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            } else {
                param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            }
            // After December the year moves on and mes is set to 0, so the increment below yields
            // January. mes therefore cycles through 1 to 12.
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // mes is not parsed again here. Twelve steps of the loop above bring it back to its
        // starting value, so the sums follow the same months as the labels.
        int ref = Integer.parseInt(referencia);
        if (ref == 13) {
            mes = 1;
        }
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        for (int i = 0; i < 12; i++) {
            // One query per month; b-key index i matches the label a{i} written above.
            valor = getTotalVenctos(mes, ano_);
            param.put("b" + i + "319011", valor);
            campo = "b" + i + "319011";

            // Prints the key, month, year and value of every month to standard output.
            System.out.println(campo + "   Mes :" + mes + " -- Ano : " + ano_ + "   --- Valor -->" + valor);

            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

    }

    /**
     * Same a labels and b{i}319011 keys as getVenctos. Months whose year is before exercicio are
     * summed by getTotalVenctosAnosAnteriores on the plain 319011 prefix, without the 3195/3196
     * codes or the subelement exclusions. Months in exercicio go through getTotalVenctos. With
     * referencia 5 and exercicio 2021, indices 0 to 7 (May–Dec 2020) take the first query and 8 to
     * 11 the second.
     */
    public void getVenctosAnosAnteriores(Map param) {

        double valor = 0.0;

        int mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }

        int ano_;
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        for (int i = 0; i < 12; i++) {
            param.put("a" + i, Util.formatar("00", mes) + "/" + ano_);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        for (int i = 0; i < 12; i++) {
            // The year test runs per month, so the query switches partway through a window that
            // starts in the prior year.
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319011'", 6);
            } else {
                valor = getTotalVenctos(mes, ano_);
            }
            param.put("b" + i + "319011", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Sums forecast values (CONTABIL_PREVISAO_DESPESA) for one month and year where the first qtd
     * characters of the expense code fall in the quoted list tipo. qtd must equal the length of
     * those codes: 6 for codes such as '319011', 8 for subelements such as '31909415'. Every
     * AnosAnteriores collector uses it for months before exercicio.
     */
    private double getTotalVenctosAnosAnteriores(int mes, int ano, String tipo, int qtd) {
        String sql = "SELECT sum(PD.VALOR) AS VALOR\n"
                + "FROM CONTABIL_PREVISAO_DESPESA PD\n"
                + "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.id_ficha = PD.ID_FICHA AND FD.ID_EXERCICIO = PD.id_exercicio AND FD.ID_ORGAO = PD.ID_ORGAO\n"
                + "INNER JOIN CONTABIL_DESPESA L  ON L.ID_REGDESPESA = FD.ID_REGDESPESA\n"
                + "\n"
                + "WHERE FD.ID_EXERCICIO = " + ano + "\n"
                + "AND FD.ID_ORGAO IN (" + where + ")" + "\n"
                + "AND PD.MES = " + mes + "\n"
                + "AND SUBSTRING( L.ID_DESPESA FROM 1 FOR " + qtd + ") in (" + tipo + ") ";
        EddyDataSource.Query qry2 = this.acesso.newQuery(sql);
        // 0.0 is returned only when the query yields no row at all.
        if (!qry2.next()) {
            return 0.0;
        }

        return qry2.getDouble("VALOR");
    }

    /**
     * Sums codes 319011, 319511 and 319611 for one month. From 2020 the 8-digit subelement
     * 31901175 is excluded; before 2020 it is 31901160 and its 3195/3196 counterparts. These are
     * the same subelements that getAgentePolitico reports on their own, so the two columns do not
     * overlap.
     */
    private double getTotalVenctos(int mes, int ano) {
        String sql;

        // Six-character prefixes take the same element in the 3190, 3195 and 3196 groups; the year
        // test below then removes the subelement that getAgentePolitico counts.
        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in ('319011', '319511', '319611')";
        if (ano >= 2020) {
            where_sql += "\nand substring(d.ID_DESPESA from 1 for 8) <> '31901175'";
        } else {
            where_sql += "\nand substring(d.ID_DESPESA from 1 for 8) not in ('31901160', '31951160', '31961160')";
        }

        // Filters on the forecast month, while the year is matched on pd.id_exercicio, so each
        // call covers exactly one month of one year.
        where_sql += "\nand pd.mes = " + mes;

        sql = "select sum(pd.VALOR)\n"
                + "from CONTABIL_PREVISAO_DESPESA pd\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = PD.ID_FICHA AND FD.ID_EXERCICIO = PD.ID_EXERCICIO AND FD.ID_ORGAO = PD.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.id_regdespesa\n"
                + "where pd.id_exercicio = " + ano + where_sql
                + "\nand fd.ID_ORGAO in (" + where + ")";
        EddyDataSource.Query qry2 = this.acesso.newQuery(sql);
        if (!qry2.next()) {
            return 0.0;
        }
        return qry2.getDouble(1);
    }

    /**
     * Writes c{i}319004 from codes 319004/319504/319604 and d{i}319034 from the 339034 and 319034
     * families in all three groups, one query per month and column.
     */
    public void getContratacaoTerceirizacao(Map param) {
        double valor = 0.0;
        int mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }
        int ano_;
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        String sql_c = "c";
        for (int i = 0; i < 12; i++) {
            valor = getTotal1("'319004', '319504', '319604'", mes, ano_);
            param.put(sql_c + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // mes is not reset. Twelve steps of the first loop return it to its start value, so
        // recomputing ano_ from it restarts the second column on the same first month.
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        String sql_d = "d";
        for (int i = 0; i < 12; i++) {
            valor = getTotal1("'339034', '339534', '339634', '319034', '319534', '319634'", mes, ano_);
            param.put(sql_d + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * lanctoReo twin of getContratacaoTerceirizacao, writing the same c and d keys. Prior-year
     * months use single codes through getTotalVenctosAnosAnteriores: '339034' for c and '319034'
     * for d. Months in exercicio use getTotal1 with '339034','319034' for c and '319004','319034'
     * for d.
     */
    public void getContratacaoTerceirizacaoAnosAnteriores(Map param) {
        double valor = 0.0;
        int mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }
        int ano_;
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        String sql_c = "c";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'339034'", 6);
            } else {
                valor = getTotal1("'339034', '319034'", mes, ano_);
            }
            param.put(sql_c + i + "319004", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // As in the non-lanctoReo version, mes has already come back to its start value after
        // twelve steps.
        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }
        String sql_d = "d";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319034'", 6);
            } else {
                valor = getTotal1("'319004', '319034'", mes, ano_);
            }
            param.put(sql_d + i + "319034", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Writes e{i}31901160 for each window month and picks the subelement list month by month:
     * before 2020 it is 31901160 and its 3195/3196 twins, from 2020 only 31901175. For referencia
     * 5 and exercicio 2020 the list changes at index 8 (January 2020). The key suffix stays
     * 31901160 either way.
     */
    public void getAgentePolitico(Map param) {
        double valor = 0.0;
        int mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }
        int ano_;

        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }
        String sql_e = "e";
        for (int i = 0; i < 12; i++) {
            if (ano_ < 2020) {
                valor = getTotalSubelem("'31901160', '31951160', '31961160'", mes, ano_);
            } else {
                valor = getTotalSubelem("'31901175'", mes, ano_);
            }
            param.put(sql_e + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * lanctoReo twin of getAgentePolitico with the same e{i}31901160 keys. Months before exercicio
     * go to getTotalVenctosAnosAnteriores with 8-character matching, and months in exercicio go to
     * getTotalSubelem.
     */
    public void getAgentePoliticoAnosAnteriores(Map param) {

        double valor = 0.0;
        int mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }
        int ano_;

        if (mes > 1) {
            ano_ = exercicio - 1;
        } else {
            ano_ = exercicio;
        }

        // Unlike getAgentePolitico, the codes are fixed once from the first year in the window. If
        // the window starts in the prior year and crosses a change point, later months still use
        // the starting year's codes.
        String id = "";
        if (ano_ < 2020) {
            id = "'31901160', '31951160', '31961160'";
        } else {
            id = "'31901175'";
        }
        String sql_e = "e";
        for (int i = 0; i < 12; i++) {
            // Both branches use the same id list chosen above.
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, id, 8);
            } else {
                valor = getTotalSubelem(id, mes, ano_);
            }
            param.put(sql_e + i + "31901160", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Runs the 8-character subelement sum restricted to one organ: the first organ in where whose
     * funcao is 'F'. The boolean only selects this overload; its value is never read.
     */
    private double getTotalSubelem(String id, int mes, int ano, boolean previdencia) {
        String orgaos = this.where;
        String sql;
        EddyDataSource.Query qry;
        double valor = 0.0;

        // restringe temporariamente a consulta ao órgão de função 'F'
        sql = "select id_orgao from contabil_orgao where funcao = 'F' and id_orgao in (" + this.where + ")";
        qry = this.acesso.newQuery(sql);
        // Only the first matching organ is used. If none matches, no sum query runs and the result
        // is 0.0.
        if (qry.next()) {
            // Narrows the shared where field, so the nested getTotalSubelem call sees only that
            // organ's id as returned by Util.quotarStr.
            this.where = Util.quotarStr(qry.getString(1));
            valor = getTotalSubelem(id, mes, ano);
            // where is put back only after the nested call returns normally. An exception thrown
            // there leaves the narrowed list in place for later queries on this instance.
            this.where = orgaos;
        }
        return valor;

    }

    /**
     * Same forecast sum as getTotal1 but matches the first 8 characters of the expense code, so
     * the list id must hold 8-character subelement codes.
     */
    private double getTotalSubelem(String id, int mes, int ano) {
        String where_sql = "\nand substring(d.ID_DESPESA FROM 1 FOR 8) in (" + id + ")";

        where_sql += "\nand pd.mes = " + mes;
        String sql = "select sum(pd.VALOR)\n"
                + "from CONTABIL_PREVISAO_DESPESA pd\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = PD.ID_FICHA AND FD.ID_EXERCICIO = PD.ID_EXERCICIO AND FD.ID_ORGAO = PD.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.id_regdespesa\n"
                + "where pd.id_exercicio = " + ano
                + where_sql + "\n and fd.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }


    /**
     * Fills the charges and deduction columns for the window, one query set per month per column.
     * It writes f, g, h, i, j, l, k, n, o and p, and m only when exercicio is before 2020.
     * getTotalValores adds f to k and subtracts m to p.
     */
    public void getEncargos(Map param) {

        double valor = 0.0;
        int mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }
        // ano_atual holds the window's first year so each column can restart from it; mes needs no
        // reset, because every twelve-step loop returns it to its start value.
        int ano_atual;
        if (mes > 1) {
            ano_atual = exercicio - 1;
        } else {
            ano_atual = exercicio;
        }
        int ano_ = ano_atual;

        String sql_f = "f";
        for (int i = 0; i < 12; i++) {
            // From 2013 each code list gains its 3195 and 3196 counterparts; earlier years use
            // only the 3190/3191 codes.
            if (ano_ < 2013) {
                valor = getTotal1("'319007', '319013', '319107', '319113'", mes, ano_);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319113', '319507', '319513', '319607', '319613'", mes, ano_);
            }
            // Key suffixes are fixed labels and do not always match the codes summed: column f
            // sums 319007/319013-type codes under suffix 319009.
            param.put(sql_f + i + "319009", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_g = "g";
        for (int i = 0; i < 12; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319001', '319003', '319005', '319009', '339009', '339001', '339003', '339005'", mes, ano_);
            } else {
                valor = getTotal1("'319001', '319003', '319005', '319501', '319503', '319505', '319601', '319603', '319605'", mes, ano_);
            }
            param.put(sql_g + i + "319001", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_h = "h";
        for (int i = 0; i < 12; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319008'", mes, ano_);
            } else {
                valor = getTotal1("'319008', '319508', '319608'", mes, ano_);
            }
            param.put(sql_h + i + "319005", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_i = "i";
        for (int i = 0; i < 12; i++) {
            // Column i uses the year-dependent "other expenses" filter of getTotalOutros.
            valor = getTotalOutros(mes, ano_);
            param.put(sql_i + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_j = "j";
        for (int i = 0; i < 12; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319092'", mes, ano_);
            } else {
                valor = getTotal1("'319092', '319592', '319692'", mes, ano_);
            }
            param.put(sql_j + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_l = "l";
        for (int i = 0; i < 12; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319091'", mes, ano_);
            } else {
                valor = getTotal1("'319091', '319591', '319691'", mes, ano_);
            }
            param.put(sql_l + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_k = "k";
        for (int i = 0; i < 12; i++) {
            if (ano_ < 2013) {
                valor = getTotal1("'319094'", mes, ano_);
            } else {
                valor = getTotal1("'319094', '319594', '319694'", mes, ano_);
            }
            param.put(sql_k + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // For exercicio 2020 and later no m keys are written at all; subelement 31909415 is no
        // longer counted as its own column.
        if (exercicio < 2020) {
            ano_ = ano_atual;
            String sql_m = "m";
            for (int i = 0; i < 12; i++) {
                if (ano_ < 2013) {
                    valor = getTotalSubelem("'31909415'", mes, ano_);
                } else {
                    valor = getTotalSubelem("'31909415', '31959415', '31969415'", mes, ano_);
                }
                param.put(sql_m + i, valor);
                if (mes > 11) {
                    ano_++;
                    mes = 0;
                }
                mes++;
            }
        }

        ano_ = ano_atual;
        String sql_n = "n";
        for (int i = 0; i < 12; i++) {
            // Three code sets: before 2013 only the 3190 subelements; 2013 to 2019 adds the
            // 3195/3196 twins; from 2020 subelement 94-98 takes the place of 94-16 while 13-11
            // stays.
            if (ano_ < 2013) {
                valor = getTotalSubelem("'31909416', '31901311'", mes, ano_);
            } else if (ano_ < 2020) {
                valor = getTotalSubelem("'31909416', '31901311', '31959416', '31951311', '31969416', '31961311'", mes, ano_);
            } else {
                valor = getTotalSubelem("'31909498', '31901311', '31959498', '31951311', '31969498', '31961311'", mes, ano_);
            }
            param.put(sql_n + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_o = "o";
        for (int i = 0; i < 12; i++) {
            // Column o has three variants by year. Before 2013 it adds subelement 31909291 to all
            // of 319091. From 2017 one query takes 319091/319092 in all three groups and leaves
            // out subelements 31909202, 31909206 and 31909212. From 2013 to 2016 it adds the other
            // six codes to 319091.
            if (ano_ < 2013) {
                valor = getTotalSubelem("'31909291'", mes, ano_);
                valor += getTotal1("'319091'", mes, ano_);
            } else if (ano_ >= 2017) {
                valor = getTotal1N("'319091', '319092', '319591', '319592', '319691', '319692'", mes, ano_, "'31909202', '31909206', '31909212'");
            } else {
                // 319091 is added on the next line.
                valor = getTotal1("'319092', '319592', '319692', '319591', '319691'", mes, ano_);
                valor += getTotal1("'319091'", mes, ano_);
            }
            param.put(sql_o + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_p = "p";
        for (int i = 0; i < 12; i++) {
            // Reset each month so a month whose sources are all zero stores 0.0 instead of the
            // previous month's value.
            valor = 0.0;
            // Column p combines five sources: A is extra-budget entries on plan account 211110300,
            // B is 8-character subelement spending in the function-'F' organ, C is revenue by 2-
            // and 1-character prefixes, D is revenue on 121099/721099, and E is spending on the
            // listed RPPS codes.
            double valor_A = getTotalExtra("'211110300'", mes, ano_);
            double valor_B = getTotalSubelem(" '31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911346', '31911348', '31911349', '31911350', '31911351', '31911352', '31901353'", mes, ano_, true);

            double valor_C = 0.0;
            double valor_D = 0.0;

            valor_C = getTotalReceitaSCE("'11', '13', '14', '15', '16', '17', '18', '19'", mes, ano_);
            valor_C += getTotalReceitaCE("'2', '8'", mes, ano_);
            valor_D = getTotalReceita("'121099', '721099'", mes, ano_);

            double valor_E = 0;
            valor_E = getTotalRPPS("'319001', '319003', '319005', '319501', '319503', '319505'", mes, ano_);

            // A only decides whether anything is stored; the result is the smaller of E and B+C+D.
            // Example: A=0, B=100, C=50, D=0 gives 150. With E=120 the value is 120, with E=200 it
            // is 150, and when A to D are all zero it is 0 whatever E is.
            if (valor_A + valor_B + valor_C + valor_D > 0) {
                if (valor_E > (valor_B + valor_C + valor_D)) {
                    valor = valor_B + valor_C + valor_D;
                } else {
                    valor = valor_E;
                }
            }
            param.put(sql_p + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * lanctoReo twin of getEncargos with the same keys. Months before exercicio use
     * getTotalVenctosAnosAnteriores with 3190/3191 codes only; months in exercicio use getTotal1,
     * getTotalSubelem or getTotalOutros. No code list here depends on the 2013 or 2017 thresholds.
     */
    public void getEncargosAnosAnteriores(Map param) {

        double valor = 0.0;
        int mes = Integer.parseInt(referencia);
        if (mes == 13) {
            mes = 1;
        }
        int ano_atual;
        if (mes > 1) {
            ano_atual = exercicio - 1;
        } else {
            ano_atual = exercicio;
        }
        int ano_ = ano_atual;

        String sql_f = "f";
        for (int i = 0; i < 12; i++) {
            // The prior-year branch includes 319009 and 319109 besides the codes used for months
            // in exercicio.
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319007', '319009', '319013', '319107', '319109', '319113'", 6);
            } else {
                valor = getTotal1("'319007', '319013', '319107', '319109', '319113'", mes, ano_);
            }
            param.put(sql_f + i + "319009", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_g = "g";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319001', '319003', '339001', '339003'", 6);
            } else {
                valor = getTotal1("'319001', '319003', '339001', '339003'", mes, ano_);
            }
            param.put(sql_g + i + "319001", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_h = "h";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319005'", 6);
            } else {
                valor = getTotal1("'319005'", mes, ano_);
            }
            param.put(sql_h + i + "319005", valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_i = "i";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                // Prior-year months in column i match the single prefix '319000' instead of the
                // getTotalOutros rules.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319000'", 6);
            } else {
                valor = getTotalOutros(mes, ano_);
            }
            param.put(sql_i + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_j = "j";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319092'", 6);
            } else {
                valor = getTotal1("'319092'", mes, ano_);
            }
            param.put(sql_j + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_l = "l";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319091'", 6);
            } else {
                valor = getTotal1("'319091'", mes, ano_);
            }
            param.put(sql_l + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_k = "k";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'319094'", 6);
            } else {
                valor = getTotal1("'319094'", mes, ano_);
            }
            param.put(sql_k + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_m = "m";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909415'", 8);
            } else {
                valor = getTotalSubelem("'31909415'", mes, ano_);
            }

            param.put(sql_m + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_n = "n";
        // As in getAgentePoliticoAnosAnteriores, the n list is chosen once from the window's first
        // year and kept for all twelve months.
        String id = "";
        if (ano_ >= 2020) {
            id = "'31909498', '31901311', '31959498', '31951311', '31969498', '31961311'";
        } else {
            id = "'31909416', '31901311'";
        }
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                valor = getTotalVenctosAnosAnteriores(mes, ano_, id, 8);
            } else {
                valor = getTotalSubelem(id, mes, ano_);
            }
            param.put(sql_n + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_o = "o";
        for (int i = 0; i < 12; i++) {
            if (ano_ < exercicio) {
                // Prior-year months take only subelement 31909291; months in exercicio add the
                // whole of 319091 to it.
                valor = getTotalVenctosAnosAnteriores(mes, ano_, "'31909291'", 8);
            } else {
                valor = getTotalSubelem("'31909291'", mes, ano_);
                valor += getTotal1("'319091'", mes, ano_);
            }
            param.put(sql_o + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        ano_ = ano_atual;
        String sql_p = "p";
        for (int i = 0; i < 12; i++) {
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }

        // Column p is 0.0 for every month before exercicio, so only months inside exercicio get a
        // computed value.
        ano_ = ano_atual;
        for (int i = 0; i < 12; i++) {
            // Prior-year months get p = 0.0 without running any query.
            if (ano_ < exercicio) {
                valor = 0.0;
            } else {
                double valor_A = getTotalExtra("'211110300'", mes, ano_);
                // Uses the three-argument getTotalSubelem, so B here covers every organ in where
                // rather than only the function-'F' organ used in getEncargos.
                double valor_B = getTotalSubelem("'31911340', '31911341', '31911342', '31911343', '31911344', '31911345', '31911346', '31911346', '31911348',"
                        + " '31911349', '31911350', '31911351', '31911352', '31901353'", mes, ano_);
                double valor_C = 0;
                double valor_D = 0;
                double valor_E = 0;

                // C is always zero here; the revenue prefixes it covers in getEncargos are folded
                // into the longer D list below.
                valor_C = 0.0;
                valor_D = getTotalReceita("'121099', '111099', '131099', '141099', '151099', '161099', '171099', '181099', '191099', '721099', '711099', '731099', '741099', "
                        + "'751099', '761099', '771099', '781099', '791099' ", mes, ano_);
                valor_E = getTotalRPPS("'319001', '319003', '319005', '319501', '319503', '319505'", mes, ano_);

                // Unlike getEncargos, p here is the larger of A+B+C+D and E. Example: A=10, B=100,
                // D=40 gives 150; with E=120 the result is 150, with E=200 it is 200.
                if ((valor_A + valor_B + valor_C + valor_D) > 0) {
                    if ((valor_A + valor_B + valor_C + valor_D) > valor_E) {
                        valor = valor_A + valor_B + valor_C + valor_D;
                    } else {
                        valor = valor_E;
                    }
                }
            }

            param.put(sql_p + i, valor);
            if (mes > 11) {
                ano_++;
                mes = 0;
            }
            mes++;
        }
    }

    /**
     * Forecast sum for one month and year over expense codes whose first 6 characters are in the
     * quoted list id; id, ano and mes are pasted straight into the SQL text.
     */
    private double getTotal1(String id, int mes, int ano) {
        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";
        where_sql += "\nand pd.mes = " + mes;
        String sql = "select sum(pd.VALOR)\n"
                + "from CONTABIL_PREVISAO_DESPESA pd\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = PD.ID_FICHA AND FD.ID_EXERCICIO = PD.ID_EXERCICIO AND FD.ID_ORGAO = PD.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.id_regdespesa\n"
                + "where pd.id_exercicio = " + ano
                + where_sql + "\n and fd.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Like getTotal1, but also excludes 8-character subelements listed in not_id. Example: a
     * 319092 code whose subelement is 31909206 is left out, while one starting 31909201 is kept.
     */
    private double getTotal1N(String id, int mes, int ano, String not_id) {
        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")"
                + "\nand substring(d.ID_DESPESA from 1 for 8) not in (" + not_id + ")";
        where_sql += "\nand pd.mes = " + mes;
        String sql = "select sum(pd.VALOR)\n"
                + "from CONTABIL_PREVISAO_DESPESA pd\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = PD.ID_FICHA AND FD.ID_EXERCICIO = PD.ID_EXERCICIO AND FD.ID_ORGAO = PD.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.id_regdespesa\n"
                + "where pd.id_exercicio = " + ano
                + where_sql + "\n and fd.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same sum as getTotal1 with an extra inner join on CONTABIL_ORGAO that adds no filter, so a
     * row drops out only when its organ has no CONTABIL_ORGAO entry.
     */
    private double getTotalRPPS(String id, int mes, int ano) {
        String where_sql = "\nand substring(d.ID_DESPESA from 1 for 6) in (" + id + ")";
        where_sql += "\nand pd.mes = " + mes;
        String sql = "select sum(pd.VALOR)\n"
                + "from CONTABIL_PREVISAO_DESPESA pd\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = PD.ID_FICHA AND FD.ID_EXERCICIO = PD.ID_EXERCICIO AND FD.ID_ORGAO = PD.ID_ORGAO\n"
                + "inner join CONTABIL_ORGAO o on o.ID_ORGAO = fd.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.id_regdespesa\n"
                + "where pd.id_exercicio = " + ano
                + where_sql + "\n "
                + "\nand fd.ID_ORGAO in (" + where + ")";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums revenue-entry values of types REE and REA in one calendar month, taking the month from
     * the entry date, linked to extra-budget records whose plan account is in id and whose organ
     * has funcao 'F'.
     */
    private double getTotalExtra(String id, int mes, int ano) {
        String where_sql = "";
        where_sql = "\nand p.ID_PLANO in (" + id + ") and o.funcao = 'F' ";
        where_sql += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select sum(l.VALOR)\n"
                + "from CONTABIL_LANCTO_RECEITA l\n"
                + "inner join CONTABIL_FICHA_EXTRA f on f.ID_EXTRA = l.ID_EXTRA and f.ID_EXERCICIO = l.ID_EXERCICIO and f.ID_ORGAO = l.ID_ORGAO and f.TIPO_FICHA = l.TIPO_FICHA\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = f.ID_ORGAO\n"
                + "inner join CONTABIL_PLANO_CONTA p on p.ID_REGPLANO = f.ID_REGPLANO\n"
                + "where l.id_exercicio = " + ano
                + where_sql + "\n"
                + "and l.TIPO in ('REE', 'REA') and l.ID_ORGAO in (" + where + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums forecast values for "other" personnel codes, with three rule sets by year: 2012 and
     * before, 2013 to 2016 (adding three 3390/3395/3396 47-12 subelements), and 2017 onward.
     */
    private double getTotalOutros(int mes, int ano) {
        String where_sql;
        if (ano < 2013) {
            where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n"
                    + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301'))";
        } else if (ano >= 2017) {
            // From 2017 a code matches when it starts with 31 and either its characters 3–4 are
            // 90, 95 or 96 with 5–6 in 16, 67 or 96, or its characters 3–4 are 20 with 5–8 equal
            // to 0101 or 0301. Example: '319016...' and '31200301...' match, '319011...' does not.
            where_sql = "and (((substring(d.id_despesa from 1 for 2) = '31')  \n"
                    + "and ((substring (d.id_despesa from 3 for 2) in ('90', '95', '96') and substring (d.id_despesa from 5 for 2) in ('16', '67', '96'))  \n"
                    + "or ( substring (d.id_despesa from 3 for 2) in ('20')  and (substring (d.id_despesa from 5 for 4) in ('0101') "
                    + "or substring (d.id_despesa from 5 for 4) in ('0301'))))))";
        } else {
            where_sql = "\nand (substring(d.ID_DESPESA from 1 for 6) IN ('319016', '319067', '319096')\n"
                    + " or substring(d.ID_DESPESA from 1 for 8) IN ('31200101', '31200301', '33904712', '33954712', '33964712'))";
        }

        where_sql += "\nand pd.mes = " + mes;
        String sql = "select sum(pd.VALOR)\n"
                + "from CONTABIL_PREVISAO_DESPESA pd\n"
                + "inner join CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = PD.ID_FICHA AND FD.ID_EXERCICIO = PD.ID_EXERCICIO AND FD.ID_ORGAO = PD.ID_ORGAO\n"
                + "inner join CONTABIL_DESPESA d on d.ID_REGDESPESA = fd.id_regdespesa\n"
                + "where pd.id_exercicio = " + ano
                + where_sql + "\n "
                + "\nand fd.ID_ORGAO in (" + where + ")";
        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Sums revenue-entry values of types REO and ROA for one year and entry-date month, where the
     * first 6 characters of the revenue code are in id and the organ has funcao 'F'.
     */
    private double getTotalReceita(String id, int mes, int ano) {
        String condicao = "\nand substring(d.ID_RECEITA from 1 for 6) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + condicao + "\nand l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same as getTotalReceita but compares only the first 2 characters of the revenue code, so id
     * holds two-character prefixes such as '11'.
     */
    private double getTotalReceitaSCE(String id, int mes, int ano) {
        String condicao = "\nand substring(d.ID_RECEITA from 1 for 2) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + condicao + "\nand l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Same as getTotalReceita but compares only the first character of the revenue code, so id
     * holds one-character prefixes such as '2'.
     */
    private double getTotalReceitaCE(String id, int mes, int ano) {
        String condicao = "\nand substring(d.ID_RECEITA from 1 for 1) IN (" + id + ")";
        condicao += "\nand extract(month from l.DATA) = " + mes;
        String sql = "select SUM(L.VALOR)\n"
                + "FROM CONTABIL_LANCTO_RECEITA L\n"
                + "INNER JOIN CONTABIL_FICHA_RECEITA FH ON FH.ID_FICHA = L.ID_FICHA AND FH.ID_ORGAO = L.ID_ORGAO AND FH.ID_EXERCICIO = L.ID_EXERCICIO\n"
                + "INNER JOIN CONTABIL_ORGAO O ON O.ID_ORGAO = FH.ID_ORGAO\n"
                + "inner join CONTABIL_RECEITA D ON D.ID_REGRECEITA = FH.ID_REGRECEITA\n"
                + "where l.TIPO IN ('REO', 'ROA') and fh.ID_EXERCICIO = " + ano
                + condicao + "\nand l.ID_ORGAO in (" + where + ") AND o.FUNCAO = 'F' ";

        EddyDataSource.Query qry = this.acesso.newQuery(sql);
        if (!qry.next()) {
            return 0.0;
        }
        return qry.getDouble(1);
    }

    /**
     * Takes effect only when set before exibirRelatorio; it changes both the template and the
     * parameters.
     */
    public void setPublica(boolean b) {
        this.publica = b;
    }

    public void setVlPublicacao(String text) {
        vlPublicacao = text;
    }

    public boolean isEnviarTransp() {
        return enviarTransp;
    }

    public void setEnviarTransp(boolean b) {
        enviarTransp = b;
    }

    /**
     * Holds the result of the last exibirRelatorio run, and 0.0 before any run.
     */
    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public boolean isMostrar_tela() {
        return mostrar_tela;
    }

    /**
     * Must be set before exibirRelatorio; false gives a run that only computes the total.
     */
    public void setMostrar_tela(boolean mostrar_tela) {
        this.mostrar_tela = mostrar_tela;
    }

    /**
     * Adds every monthly b, c, d, e, f, g, h, i, j, l and k value for indices 0 to 11 and
     * subtracts every m, n, o, p, q, r and s value, each read through Funcao.getCampo. The key
     * spellings must match what the collectors write, for example "e031901160" for index 0 of
     * column e and "b11319011" for index 11 of column b.
     */
    private double getTotalValores(Map param) {
        double valor = 0;

        valor = (Funcao.getCampo(param, "b0319011") + Funcao.getCampo(param, "c0319004") + Funcao.getCampo(param, "d0319034") + Funcao.getCampo(param, "e031901160") + Funcao.getCampo(param, "f0319009") + Funcao.getCampo(param, "g0319001") + Funcao.getCampo(param, "h0319005") + Funcao.getCampo(param, "i0") + Funcao.getCampo(param, "j0") + Funcao.getCampo(param, "l0") + Funcao.getCampo(param, "k0")
                + Funcao.getCampo(param, "b1319011") + Funcao.getCampo(param, "c1319004") + Funcao.getCampo(param, "d1319034") + Funcao.getCampo(param, "e131901160") + Funcao.getCampo(param, "f1319009") + Funcao.getCampo(param, "g1319001") + Funcao.getCampo(param, "h1319005") + Funcao.getCampo(param, "i1") + Funcao.getCampo(param, "j1") + Funcao.getCampo(param, "l1") + Funcao.getCampo(param, "k1")
                + Funcao.getCampo(param, "b2319011") + Funcao.getCampo(param, "c2319004") + Funcao.getCampo(param, "d2319034") + Funcao.getCampo(param, "e231901160") + Funcao.getCampo(param, "f2319009") + Funcao.getCampo(param, "g2319001") + Funcao.getCampo(param, "h2319005") + Funcao.getCampo(param, "i2") + Funcao.getCampo(param, "j2") + Funcao.getCampo(param, "l2") + Funcao.getCampo(param, "k2")
                + Funcao.getCampo(param, "b3319011") + Funcao.getCampo(param, "c3319004") + Funcao.getCampo(param, "d3319034") + Funcao.getCampo(param, "e331901160") + Funcao.getCampo(param, "f3319009") + Funcao.getCampo(param, "g3319001") + Funcao.getCampo(param, "h3319005") + Funcao.getCampo(param, "i3") + Funcao.getCampo(param, "j3") + Funcao.getCampo(param, "l3") + Funcao.getCampo(param, "k3")
                + Funcao.getCampo(param, "b4319011") + Funcao.getCampo(param, "c4319004") + Funcao.getCampo(param, "d4319034") + Funcao.getCampo(param, "e431901160") + Funcao.getCampo(param, "f4319009") + Funcao.getCampo(param, "g4319001") + Funcao.getCampo(param, "h4319005") + Funcao.getCampo(param, "i4") + Funcao.getCampo(param, "j4") + Funcao.getCampo(param, "l4") + Funcao.getCampo(param, "k4")
                + Funcao.getCampo(param, "b5319011") + Funcao.getCampo(param, "c5319004") + Funcao.getCampo(param, "d5319034") + Funcao.getCampo(param, "e531901160") + Funcao.getCampo(param, "f5319009") + Funcao.getCampo(param, "g5319001") + Funcao.getCampo(param, "h5319005") + Funcao.getCampo(param, "i5") + Funcao.getCampo(param, "j5") + Funcao.getCampo(param, "l5") + Funcao.getCampo(param, "k5")
                + Funcao.getCampo(param, "b6319011") + Funcao.getCampo(param, "c6319004") + Funcao.getCampo(param, "d6319034") + Funcao.getCampo(param, "e631901160") + Funcao.getCampo(param, "f6319009") + Funcao.getCampo(param, "g6319001") + Funcao.getCampo(param, "h6319005") + Funcao.getCampo(param, "i6") + Funcao.getCampo(param, "j6") + Funcao.getCampo(param, "l6") + Funcao.getCampo(param, "k6")
                + Funcao.getCampo(param, "b7319011") + Funcao.getCampo(param, "c7319004") + Funcao.getCampo(param, "d7319034") + Funcao.getCampo(param, "e731901160") + Funcao.getCampo(param, "f7319009") + Funcao.getCampo(param, "g7319001") + Funcao.getCampo(param, "h7319005") + Funcao.getCampo(param, "i7") + Funcao.getCampo(param, "j7") + Funcao.getCampo(param, "l7") + Funcao.getCampo(param, "k7")
                + Funcao.getCampo(param, "b8319011") + Funcao.getCampo(param, "c8319004") + Funcao.getCampo(param, "d8319034") + Funcao.getCampo(param, "e831901160") + Funcao.getCampo(param, "f8319009") + Funcao.getCampo(param, "g8319001") + Funcao.getCampo(param, "h8319005") + Funcao.getCampo(param, "i8") + Funcao.getCampo(param, "j8") + Funcao.getCampo(param, "l8") + Funcao.getCampo(param, "k8")
                + Funcao.getCampo(param, "b9319011") + Funcao.getCampo(param, "c9319004") + Funcao.getCampo(param, "d9319034") + Funcao.getCampo(param, "e931901160") + Funcao.getCampo(param, "f9319009") + Funcao.getCampo(param, "g9319001") + Funcao.getCampo(param, "h9319005") + Funcao.getCampo(param, "i9") + Funcao.getCampo(param, "j9") + Funcao.getCampo(param, "l9") + Funcao.getCampo(param, "k9")
                + Funcao.getCampo(param, "b10319011") + Funcao.getCampo(param, "c10319004") + Funcao.getCampo(param, "d10319034") + Funcao.getCampo(param, "e1031901160") + Funcao.getCampo(param, "f10319009") + Funcao.getCampo(param, "g10319001") + Funcao.getCampo(param, "h10319005") + Funcao.getCampo(param, "i10") + Funcao.getCampo(param, "j10") + Funcao.getCampo(param, "l10") + Funcao.getCampo(param, "k10")
                + Funcao.getCampo(param, "b11319011") + Funcao.getCampo(param, "c11319004") + Funcao.getCampo(param, "d11319034") + Funcao.getCampo(param, "e1131901160") + Funcao.getCampo(param, "f11319009") + Funcao.getCampo(param, "g11319001") + Funcao.getCampo(param, "h11319005") + Funcao.getCampo(param, "i11") + Funcao.getCampo(param, "j11") + Funcao.getCampo(param, "l11") + Funcao.getCampo(param, "k11"))
                - (Funcao.getCampo(param, "m0") + Funcao.getCampo(param, "n0") + Funcao.getCampo(param, "o0") + Funcao.getCampo(param, "p0") + Funcao.getCampo(param, "q0") + Funcao.getCampo(param, "r0") + Funcao.getCampo(param, "s0")
                + Funcao.getCampo(param, "m1") + Funcao.getCampo(param, "n1") + Funcao.getCampo(param, "o1") + Funcao.getCampo(param, "p1") + Funcao.getCampo(param, "q1") + Funcao.getCampo(param, "r1") + Funcao.getCampo(param, "s1")
                + Funcao.getCampo(param, "m2") + Funcao.getCampo(param, "n2") + Funcao.getCampo(param, "o2") + Funcao.getCampo(param, "p2") + Funcao.getCampo(param, "q2") + Funcao.getCampo(param, "r2") + Funcao.getCampo(param, "s2")
                + Funcao.getCampo(param, "m3") + Funcao.getCampo(param, "n3") + Funcao.getCampo(param, "o3") + Funcao.getCampo(param, "p3") + Funcao.getCampo(param, "q3") + Funcao.getCampo(param, "r3") + Funcao.getCampo(param, "s3")
                + Funcao.getCampo(param, "m4") + Funcao.getCampo(param, "n4") + Funcao.getCampo(param, "o4") + Funcao.getCampo(param, "p4") + Funcao.getCampo(param, "q4") + Funcao.getCampo(param, "r4") + Funcao.getCampo(param, "s4")
                + Funcao.getCampo(param, "m5") + Funcao.getCampo(param, "n5") + Funcao.getCampo(param, "o5") + Funcao.getCampo(param, "p5") + Funcao.getCampo(param, "q5") + Funcao.getCampo(param, "r5") + Funcao.getCampo(param, "s5")
                + Funcao.getCampo(param, "m6") + Funcao.getCampo(param, "n6") + Funcao.getCampo(param, "o6") + Funcao.getCampo(param, "p6") + Funcao.getCampo(param, "q6") + Funcao.getCampo(param, "r6") + Funcao.getCampo(param, "s6")
                + Funcao.getCampo(param, "m7") + Funcao.getCampo(param, "n7") + Funcao.getCampo(param, "o7") + Funcao.getCampo(param, "p7") + Funcao.getCampo(param, "q7") + Funcao.getCampo(param, "r7") + Funcao.getCampo(param, "s7")
                + Funcao.getCampo(param, "m8") + Funcao.getCampo(param, "n8") + Funcao.getCampo(param, "o8") + Funcao.getCampo(param, "p8") + Funcao.getCampo(param, "q8") + Funcao.getCampo(param, "r8") + Funcao.getCampo(param, "s8")
                + Funcao.getCampo(param, "m9") + Funcao.getCampo(param, "n9") + Funcao.getCampo(param, "o9") + Funcao.getCampo(param, "p9") + Funcao.getCampo(param, "q9") + Funcao.getCampo(param, "r9") + Funcao.getCampo(param, "s9")
                + Funcao.getCampo(param, "m10") + Funcao.getCampo(param, "n10") + Funcao.getCampo(param, "o10") + Funcao.getCampo(param, "p10") + Funcao.getCampo(param, "q10") + Funcao.getCampo(param, "r10") + Funcao.getCampo(param, "s10")
                + Funcao.getCampo(param, "m11") + Funcao.getCampo(param, "n11") + Funcao.getCampo(param, "o11") + Funcao.getCampo(param, "p11") + Funcao.getCampo(param, "q11") + Funcao.getCampo(param, "r11") + Funcao.getCampo(param, "s11"));

        return valor;
    }
}
