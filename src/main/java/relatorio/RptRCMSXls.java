/*
 * Builds a spreadsheet with Apache POI HSSF, titled as a requisition for purchases of materials
 * and services, from the item rows returned by the SQL given to the constructor. getRelatorio
 * turns those rows into a flat list of Tabela entries, running extra queries for each row's
 * suppliers, unit prices, lookups and contract balances. emitirRelatorio walks that list and
 * writes a header, one row per item with a price column per supplier and their mean, then
 * per-supplier totals, mean-cost and lowest-cost totals and a supplier legend, and saves the
 * workbook to a file the user picks. The fields itm, nFornecedores and menorTotal are working
 * state shared by these methods, so getValor must run while itm holds the row being priced. A
 * progress dialog opens in the constructor and is hidden and disposed only inside emitirRelatorio.
 */
package relatorio;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class RptRCMSXls 
{
    /**
     * Running sum, fed only by getValor, of each priced item's lowest supplier unit price times
     * its quantity; it starts at zero and nothing in this class resets it.
     */
    private double menorTotal = 0;
    private final Acesso acesso;
    private final DlgProgresso progress;
    /**
     * Item query; getRelatorio reads its result columns by position, as far as index 38, so the
     * select list must keep the layout those indexes assume.
     */
    private String sql = "";
    private final int id_exercicio;
    private final String id_orgao;
    private final String rodape;
    private final String usuario;
    private final String assinatura;
    private final String cargo;
    private final String mensagem;
    private final boolean usarFicha;
    private final boolean descricaoCompleta;
    private String caminhoPdf;
    private final boolean prazoPgto;
    /**
     * Block message of the latest processed row, reassigned for every row in getRelatorio and
     * copied into that row's Tabela.
     */
    private String bloqueado;
    /**
     * Set only by the second constructor; when true, emitirRelatorio reads three names and three
     * cargos from ESTOQUE_PARAMETRO instead of taking assinatura and cargo.
     */
    private boolean variasAssinaturas  = false;
    /**
     * Current source row of getRelatorio; getValor reads the item quantity at index 19 from it, so
     * this must already point at the row being priced when getValor is called.
     */
    private Object[] itm;
    /**
     * Supplier count in use right now: getRelatorio sets it from each row's supplier query and
     * emitirRelatorio from each entry's totais size, and the TOTAL and legend rows use whatever
     * value the last entry left.
     */
    private int nFornecedores;
    /**
     * Legend names, filled once from the first list entry's suppliers; later requisitions in the
     * same list add nothing here.
     */
    private final ArrayList<String> listFornecedores = new ArrayList<>();
    /**
     * When true, each mean is shifted by 0.005 and passed through Util.truncarValor with two
     * digits before it is shown and multiplied by the quantity.
     */
    private final boolean arredondarMedias;
    
    /**
     * Stores the report settings, leaves variasAssinaturas false and shows a progress dialog at
     * once; the dialog is hidden and disposed only by emitirRelatorio.
     */
    public RptRCMSXls(Acesso acessoSistema, Boolean visualizar, String sql, int id_exercicio, String id_orgao, String rodape, String usuario, boolean usarFicha, String assinatura, String cargo, String mensagem, boolean prazoPgto, Dialog dlg, boolean arredondarItens, boolean descricaoCompleta, boolean arredondarMedias)
    {
        this.acesso = acessoSistema; 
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
        this.arredondarMedias = arredondarMedias;
        // The dialog is parented to dlg and made visible here, so it is already showing while
        // getRelatorio later calls setProgress for each source row.
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0); 
        progress.setVisible(true);
    }
    
    /**
     * Same as the first constructor but also takes variasAssinaturas, which switches where
     * emitirRelatorio gets the signature names.
     */
    public RptRCMSXls(Acesso acessoSistema, Boolean visualizar, String sql, int id_exercicio, String id_orgao, String rodape, String usuario, boolean usarFicha, String assinatura, String cargo, String mensagem, boolean prazoPgto, Dialog dlg, boolean variasAssinaturas, boolean arrendondarItens, boolean descricaoCompleta, boolean arredondarMedias)
    {
        this.acesso = acessoSistema; 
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
        this.descricaoCompleta = descricaoCompleta;
        this.arredondarMedias = arredondarMedias;
        progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0); 
        progress.setVisible(true);
    }
    
    /**
     * Runs the export with emPdf false.
     */
    public void emitirRelatorio()
    {
        emitirRelatorio(false);
    }
    /**
     * Reads the organ data, builds the entry list with getRelatorio and writes the sheet top to
     * bottom with a running row index r, each createRow(r++) taking the next row. A cancelled file
     * dialog writes no file and shows no message; the progress dialog is disposed after the save
     * attempt either way.
     */
    public void emitirRelatorio(boolean emPdf)
    {        
        String cidade = null;
        String endereco = null;
        String estado = null;
        String orgao = null;
        String cnpj = null;
        String msgRodape = null;
        List<Double> medias = new ArrayList<>();
        // The inner join needs an RCMS_PARAMETRO row for this organ and exercise; without one the
        // query returns no row.
        String sql_convenio = "SELECT NOME, CIDADE, ESTADO, ENDERECO, CNPJ , P.MENSAGEM_RODAPE\n" +
                             "FROM CONTABIL_ORGAO O\n" +
                             "INNER JOIN RCMS_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO AND P.ID_EXERCICIO = " + id_exercicio + "\n" +
                             "WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql_convenio);
        // Any exception while reading the first row is only printed, and the method carries on
        // with whichever of these values were read before it, possibly all of them null.
        try
        {
            qry.next(); 
            orgao = qry.getString(1);
            cidade = qry.getString(2);
            estado = qry.getString(3);
            endereco = qry.getString(4);
            cnpj = qry.getString(5);
            msgRodape = qry.getString(6);
        }
        catch(Exception e)
        {
            System.out.println("Falha ao obter orgao. " + e);
        }
        
        String usuario_data = this.usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // Item entries carry a non-null numero; padding entries and extra description lines have
        // numero null and produce no sheet row below, and padding may repeat the same object
        // several times.
        List lista = getRelatorio();
        // Reassigned on every loop pass, so after the loop t is the last list entry, whose totals
        // feed the TOTAL, custo médio and menor custo rows; with an empty list it stays this fresh
        // Tabela.
        Tabela t = new Tabela();
        int valor = lista.size();
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        int r = 0;
        // Rows 0 to 3 hold the organ name, the address with state and CNPJ, the title and the
        // exercise, each in column 3 with the bold centred style.
        HSSFRow linha = sheet.createRow(r++);
        HSSFCell cell = linha.createCell(3);
        cell.setCellValue (orgao);
        // estilo is bold, centred and, with descricaoCompleta, wrapping so multi-line descriptions
        // show every line; estilo2 is a 9 pt left-aligned style used only for the legend lines.
        HSSFCellStyle estilo = workbook.createCellStyle(); 
        HSSFCellStyle estilo2 = workbook.createCellStyle(); 
        estilo.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        if (descricaoCompleta)
            estilo.setWrapText(true);
        HSSFFont fonte = workbook.createFont ();  
        fonte.setFontName ("Arial");  
        HSSFFont fonte2 = workbook.createFont ();  
        fonte2.setFontName ("Arial");  
        // HSSF font height is in twentieths of a point, so 9*20 = 180 gives 9 pt.
        fonte2.setFontHeight ((short) (9*20));  
        fonte.setBoldweight  (HSSFFont.BOLDWEIGHT_BOLD) ;  
        estilo.setFont(fonte);
        estilo2.setFont(fonte2);
        estilo2.setAlignment(HSSFCellStyle.ALIGN_LEFT);
        cell.setCellStyle(estilo);
        linha = sheet.createRow(r++);
        cell = linha.createCell(3);
        cell.setCellValue (endereco + "-" + estado +" CNPJ: "+ cnpj);
        cell.setCellStyle(estilo);
        linha = sheet.createRow(r++);
        cell = linha.createCell(3);
        cell.setCellValue ("REQUISIÇÃO DE COMPRAS MATERIAIS E SERVIÇOS");
        cell.setCellStyle(estilo);
        linha = sheet.createRow(r++);
        cell = linha.createCell(3);
        cell.setCellValue (this.id_exercicio);
        cell.setCellStyle(estilo);
        for(int i = 0; i < valor; i++)
        {
            t = (Tabela) lista.get(i);
            // Each entry carries one total per supplier of its own requisition, plus one slot.
            nFornecedores = t.getTotais().size() - 1;
            // The header block runs only for the first list entry; getRelatorio always adds an
            // item entry first when the query has rows, because the requisition-change block
            // cannot fire on the first row.
            if(t.getNumero() != null && i == 0)
            {
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue ("");
                cell.setCellStyle(estilo);
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue ("Estoque: "+t.getEstoque());
                cell.setCellStyle(estilo);
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue("Destino: "+t.getDestino());
                cell.setCellStyle(estilo);
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue("Requerente: "+t.getRequerente());
                cell.setCellStyle(estilo);
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue ("");
                cell.setCellStyle(estilo);
                linha = sheet.createRow(r++);
                cell = linha.createCell(0);
                // RCMS number, ficha, date and deadline share one row in columns 0 to 3, each left
                // blank when its value is empty, or null for ficha. Widths are in 1/256 of a
                // character, so 3500 is about 13 characters and column 3, holding descriptions,
                // gets 19000, about 74.
                cell.setCellValue(!"".equals(t.getNumero()) ? "RCMS Nº"+t.getNumero() : "");
                cell.setCellStyle(estilo);
                sheet.setColumnWidth(0, 3500);
                cell = linha.createCell(1);
                cell.setCellValue(t.getId_ficha()!= null ? "Ficha "+t.getId_ficha() : "");
                cell.setCellStyle(estilo);
                sheet.setColumnWidth(1, 3500);
                cell = linha.createCell(2);
                cell.setCellValue(!"".equals(t.getData()) ? "Data "+t.getData() : "");
                cell.setCellStyle(estilo);
                sheet.setColumnWidth(2, 3500);
                cell = linha.createCell(3);
                cell.setCellValue(!"".equals(t.getPrazo()) ? "Prazo "+t.getPrazo() : "");
                cell.setCellStyle(estilo);
                sheet.setColumnWidth(3, 19000);
                // Processo, modalidade and licitação each get their own row only when non-empty,
                // and every such row pushes the column titles and items down by one.
                if(!"".equals(t.getProcesso()))
                {
                    linha = sheet.createRow(r++);
                    cell = linha.createCell(3);
                    cell.setCellValue ("Processo "+t.getProcesso());
                    cell.setCellStyle(estilo);
                }
                if(!"".equals(t.getModalidade()))
                {
                    linha = sheet.createRow(r++);
                    cell = linha.createCell(3);
                    cell.setCellValue ("Modalidade "+t.getModalidade());
                    cell.setCellStyle(estilo);
                }
                if(!"".equals(t.getLicitacao()))
                {
                    linha = sheet.createRow(r++);
                    cell = linha.createCell(3);
                    cell.setCellValue ("Licitação "+t.getLicitacao());
                    cell.setCellStyle(estilo);
                }                
                linha = sheet.createRow(r++);
                cell = linha.createCell(3);
                cell.setCellValue ("");
                cell.setCellStyle(estilo);
                // Column titles: four fixed ones, then supplier numbers 1..n and MÉDIA, matching
                // the item cells written below.
                linha = sheet.createRow(r++);
                cell = linha.createCell(0);
                cell.setCellValue ("QUANTIDADE");
                cell.setCellStyle(estilo);
                cell = linha.createCell(1);
                cell.setCellValue ("COD");
                cell.setCellStyle(estilo);
                cell = linha.createCell(2);
                cell.setCellValue ("UND");
                cell.setCellStyle(estilo);
                cell = linha.createCell(3);
                cell.setCellValue ("DESCRIÇÃO DO SERVIÇO OU MERCADORIA");
                cell.setCellStyle(estilo);
                // Supplier columns are numbered 1..n starting at column 4, and MÉDIA sits at
                // column n+4, n being the supplier count of the first requisition.
                for(int indice = 1; indice <= nFornecedores; indice++) {
                    cell = linha.createCell(3 + indice);
                    cell.setCellValue ( indice);
                    cell.setCellStyle(estilo);
                }  
                cell = linha.createCell( nFornecedores + 4);
                cell.setCellValue ("MÉDIA");
                cell.setCellStyle(estilo);
                // The legend names come only from the first entry's supplier list.
                for(int indice = 1; indice <= nFornecedores; indice++) {
                    // Names are taken by position, so supplier k in the legend is the k-th name of
                    // the first entry, the same order as its price columns.
                    listFornecedores.add(t.getFornecedores().get(indice-1));
                } 
                // The first item's own row, written directly under the titles; later items go
                // through the branch further down.
                linha = sheet.createRow(r++);
                cell = linha.createCell(0);
                cell.setCellValue (t.getQuantidade());
                cell.setCellStyle(estilo);
                cell = linha.createCell(1);
                cell.setCellValue (t.getId_material());
                cell.setCellStyle(estilo);
                cell = linha.createCell(2);
                cell.setCellValue (t.getUnd());
                cell.setCellStyle(estilo);
                cell = linha.createCell(3);
                cell.setCellValue (t.getDescricao());
                cell.setCellStyle(estilo);
                // Only positive prices enter the mean, so a supplier whose price came back 0 does
                // not pull it down: prices 10, 0 and 12 give valores [10, 12], total 22 and mean
                // 11.
                List<Double> valores = new ArrayList<>();
                for(int indice = 1; indice <= nFornecedores; indice++) {
                    cell = linha.createCell(3 + indice);
                    // The cell receives the formatted text from getValores, not a number, so the
                    // spreadsheet stores it as a string.
                    cell.setCellValue (t.getValores().get(indice-1));
                    if (Util.parseBrStrToDouble(t.getValores().get(indice-1)) > 0)
                        valores.add(Util.parseBrStrToDouble(t.getValores().get(indice-1)));
                    cell.setCellStyle(estilo);
                }
                double total = 0;
                for (Double valorA : valores) {
                    total += valorA;
                }
                cell = linha.createCell(nFornecedores + 4);
                double media_calculada = total/valores.size();
                // Both branches format with Util.parseSqlToBrFloat; they differ only in whether
                // the mean first gets the 0.005 shift and the two-digit Util.truncarValor call.
                String media = arredondarMedias ? Util.parseSqlToBrFloat(Util.truncarValor(media_calculada + 0.005, 2)) : Util.parseSqlToBrFloat(media_calculada);
                cell.setCellValue (media);
                cell.setCellStyle(estilo);
                // The quantity is parsed back from the text just written in column 0, and medias
                // gets quantity times the mean as shown (adjusted or not): quantity 3 and mean 11
                // add 33.
                double quantidade = Util.parseBrStrToDouble(linha.getCell(0).toString());
                medias.add(arredondarMedias ? quantidade*Util.truncarValor(media_calculada + 0.005, 2) : quantidade*media_calculada);
            } else if(t.getNumero() != null) {
                linha = sheet.createRow(r++);
                cell = linha.createCell(0);
                cell.setCellValue (t.getQuantidade());
                cell.setCellStyle(estilo);
                cell = linha.createCell(1);
                cell.setCellValue (t.getId_material());
                cell.setCellStyle(estilo);
                cell = linha.createCell(2);
                cell.setCellValue (t.getUnd());
                cell.setCellStyle(estilo);
                cell = linha.createCell(3);
                cell.setCellValue (t.getDescricao());
                cell.setCellStyle(estilo);
                List<Double> valores = new ArrayList<>();
                for(int indice = 1; indice <= nFornecedores; indice++) {
                    cell = linha.createCell(3 + indice);
                    cell.setCellValue (t.getValores().get(indice-1));
                    if (Util.parseBrStrToDouble(t.getValores().get(indice-1)) > 0)
                        valores.add(Util.parseBrStrToDouble(t.getValores().get(indice-1)));
                    cell.setCellStyle(estilo);
                } 
                double total = 0;
                for (Double valorA : valores) {
                    total += valorA;
                }
                cell = linha.createCell(nFornecedores + 4);
                double media_calculada = total/valores.size();
                String media = arredondarMedias ? Util.parseSqlToBrFloat(Util.truncarValor(media_calculada + 0.005, 2)) : Util.parseSqlToBrFloat(media_calculada);
                cell.setCellValue (media);
                cell.setCellStyle(estilo);  
                double quantidade = Util.parseBrStrToDouble(linha.getCell(0).toString());
                medias.add(arredondarMedias ? quantidade*Util.truncarValor(media_calculada + 0.005, 2) : quantidade*media_calculada);
            }
            
        }
        // The TOTAL row prints the last entry's totais slots 0 to n-1, running sums of unit price
        // times quantity built in getRelatorio; the extra slot n is not printed.
        linha = sheet.createRow(r++);
        cell = linha.createCell(0);
        cell.setCellValue ("TOTAL");
        cell.setCellStyle(estilo);
        cell = linha.createCell(1);
        cell.setCellValue ("");
        cell.setCellStyle(estilo);
        cell = linha.createCell(2);
        cell.setCellValue ("");
        cell.setCellStyle(estilo);
        cell = linha.createCell(3);
        cell.setCellValue ("");
        cell.setCellStyle(estilo);
        for(int indice = 1; indice <= nFornecedores; indice++) {
            cell = linha.createCell(3 + indice);
            cell.setCellValue (Util.formatarDecimal("#,##0.00", t.getTotais().get(indice-1)));
            cell.setCellStyle(estilo);
        }

        linha = sheet.createRow(r++);
        cell = linha.createCell(0);
        cell.setCellValue ("");
        // CUSTO MÉDIO
        linha = sheet.createRow(r++);
        cell = linha.createCell(0);
        sheet.setColumnWidth(0, 9500);
        cell.setCellValue ("APURAÇÃO TOTAL DO CUSTO MÉDIO");
        cell.setCellStyle(estilo);
        cell = linha.createCell(1);
        int fornecedoresValidos = 0;
        double media = 0;
        for(int indice = 1; indice <= nFornecedores; indice++) 
        {
            double totalFornecedor = t.getTotais().get(indice-1);
            media += totalFornecedor;
            if (totalFornecedor > 0)
                fornecedoresValidos++;
        }
        media /= fornecedoresValidos;
        // Shows the last entry's totalCustoMedio shifted by 0.005, passed through
        // Util.truncarValor with two digits and formatted with #,##0.00.
        cell.setCellValue (Util.formatarDecimal("#,##0.00", Util.truncarValor(t.getTotalCustoMedio() + 0.005, 2)));
        // CUSTO MENOR
        linha = sheet.createRow(r++);
        cell = linha.createCell(0);
        sheet.setColumnWidth(0, 9500);
        cell.setCellValue ("APURAÇÃO TOTAL DE MENOR CUSTO:");
        cell.setCellStyle(estilo);
        cell = linha.createCell(1);
        // The lowest-cost figure is the last entry's total, which Tabela.setTotal has already
        // passed through the same 0.005 and two-digit step.
        cell.setCellValue (Util.formatarDecimal("#,##0.00", t.getTotal()));
        linha = sheet.createRow(r++);
        cell = linha.createCell(3);
        cell.setCellValue ("");
        cell.setCellStyle(estilo);
        // legenda dos fornecedores
        linha = sheet.createRow(r++);
        cell = linha.createCell(3);
        cell.setCellValue ("Legenda");
        cell.setCellStyle(estilo);
        // Lines read as "k-name - CNPJ/CPF: number", k counting from 1 like the supplier column
        // titles.
        for(int indice = 1; indice <= listFornecedores.size(); indice++) {
            linha = sheet.createRow(r++);
            cell = linha.createCell(3);
            cell.setCellValue (indice+"-"+listFornecedores.get(indice-1));
            cell.setCellStyle(estilo2);
        }
        
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("empresa", this.rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", endereco + " " + cidade + "-" + estado + " CNPJ: " + cnpj);
        parametros.put("exercicio", String.valueOf(this.id_exercicio));
        if (this.variasAssinaturas)
        {   
            String nome_1 = null;
            String nome_2 = null;
            String nome_3 = null;
            String cargo_1 = null;
            String cargo_2 = null;
            String cargo_3 = null;
            // Reads signer names and cargos from ESTOQUE_PARAMETRO for stock 1 of this organ and
            // exercise; unlike the organ query, nothing in this method catches an exception raised
            // here.
            String sqlAss = "SELECT P.NOME_1, P.NOME_2, P.NOME_3, P.CARGO_1, P.CARGO_2, P.CARGO_3"+
                            " FROM CONTABIL_ORGAO O" +
                            " INNER JOIN ESTOQUE_PARAMETRO P ON P.ID_ORGAO = O.ID_ORGAO"+
                            " WHERE O.ID_ORGAO = " + Util.quotarStr(id_orgao) + " AND P.ID_EXERCICIO = " + this.id_exercicio + 
                            " AND P.ID_ESTOQUE = " + 1;
            qry = acesso.newQuery(sqlAss);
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
        }
        else
        {
            parametros.put("assinatura", assinatura);
            parametros.put("cargo", cargo);
        }
        parametros.put("mensagem", this.mensagem);
        // Hidden before the file chooser opens; it is disposed only after the save attempt.
        progress.setVisible(false);
        boolean sucesso = false;
        try
        {
                JFileChooser arquivo = new JFileChooser();
                // The open dialog chooses the target path; cancelling or closing it leaves sucesso
                // false, so nothing is written and no message appears.
                if(arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION)
                {
                    String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                    // The extension is added only when the path has no ".xls" anywhere, so
                    // "plan.xls" and "plan.xlsx" stay as typed while "plan" becomes "plan.xls".
                    if (!cam.contains(".xls"))
                        cam += ".xls";
                    File f = new File(cam);
                    // Util.criarArquivoBranco runs on the path first; the FileOutputStream then
                    // creates the file or overwrites what is there.
                    Util.criarArquivoBranco(cam);
                    FileOutputStream saida = new FileOutputStream(f);
                    
                    workbook.write(saida);
                    saida.close();
                    sucesso = true;
                }
             
        }
        catch(FileNotFoundException ex)
        {
            // A file that cannot be opened and a failed write are reported separately, and both
            // leave the success message unshown.
            sucesso = false;
            Util.erro("Falha ao criar arquivo.", ex);
        }
        catch(IOException ex2)
        {
            sucesso = false;
            Util.erro("Falha ao escrever no arquivo.", ex2);
        }
            if (sucesso)
                Util.mensagemInformacao("Arquivo gerado com sucesso");
            progress.dispose();
    }
    
    /**
     * Builds the flat list in query order: one entry per item row, one entry per extra description
     * line, and after each requisition 11 - i_ini copies of a closing entry holding that
     * requisition's totals, i_ini being the number of extra description lines written since the
     * last closing. Every row also runs its own supplier, price, lookup and parameter queries.
     */
    public List getRelatorio( ) 
    {        
        List<Tabela> lista = new ArrayList<>();
        Vector matriz = acesso.getVector(sql);
        // No item rows gives an empty list; emitirRelatorio then writes only the header rows,
        // totals and legend.
        if(matriz.isEmpty())
            return lista;
        int i_ini = 0;
        String obs = "";
        double total_menor = 0;
        double custo_medio = 0;
        // Seeded from the first row, so the requisition-change check does not fire on the first
        // row.
        int ult_rcms = Util.extrairInteiro(((Object[]) matriz.get(0))[0]);
        String ult_usuario = Util.extrairStr(((Object[]) matriz.get(0))[29]);
        // Width passed to Util.quebrarEmLinhas when the item description is split into lines.
        int tam_descricao = 54;
        // Slot k holds, for the k-th supplier in ID order, the sum of unit price times quantity
        // over every row processed so far; loops touch slots 0 to nFornecedores, so a row may have
        // at most 29 suppliers.
        double[] totais = new double[30];
        for(int i = 0; i < matriz.size(); i++)
        {
            progress.setProgress(i);
            itm = (Object[]) matriz.get(i);
            Tabela tab = new Tabela();
            // A non-null numero is what marks an item entry for emitirRelatorio; padding and
            // extra-line entries never set it.
            tab.setNumero(Util.formatar("0000", itm[0]));
            int idRcms;
            tab.setId_rcms(Util.extrairStr(itm[0]));
            tab.setData(Util.parseSqlToBrDate(itm[1]));
            tab.setPrazo(Util.extrairStr(itm[2]));
            tab.setId_ficha(Util.extrairInteiro(itm[3]));
            // getTipoRCMS maps the code at index 4 to a word, or keeps the code when it is not C,
            // S or R.
            tab.setTipo_rcms(getTipoRCMS(Util.extrairStr(itm[4])));
            tab.setModalidade(getModalidade(Util.extrairInteiro(itm[5])));
            tab.setDespesa(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[6])) + " " + Util.extrairStr(itm[7]));
            // Exercises before 2013 use the five-level sub-element mask; from 2013 on a
            // three-digit level is appended.
            if (this.id_exercicio < 2013)
                tab.setSub_elemento(Util.mascarar("#.#.##.##.##", Util.extrairStr(itm[8])) + " " + Util.extrairStr(itm[9]));
            else
                tab.setSub_elemento(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(itm[8])) + " " + Util.extrairStr(itm[9]));
            // The recurso is looked up from the ficha at index 3, the same value stored as
            // id_ficha above.
            tab.setRecurso(getRecurso(Util.extrairInteiro(itm[3])));
            tab.setAplicacao("");
            // Observation of this row, also copied into the padding and extra-line entries built
            // while it is current.
            obs = Util.extrairStr(itm[11]);
            tab.setProcesso(Util.extrairStr(itm[26]));
            tab.setLicitacao(Util.mascarar("####/####",Util.extrairStr(itm[27])) );
            tab.setDestino(getDestino(Util.extrairInteiro(itm[12])));
            tab.setRequerente(Util.extrairStr(itm[13]));
            tab.setEstoque(getEstoque(Util.extrairInteiro(itm[14])));
            tab.setUnidade(Util.mascarar("##.##.##", Util.extrairStr(itm[15])) + " " + Util.extrairStr(itm[16]));
            tab.setExecutora(Util.mascarar("##.##.##", Util.extrairStr(itm[17])) + " " + Util.extrairStr(itm[18]));
            tab.setQuantidade(Util.parseSqlToBrFloat(itm[19]));
            tab.setUnd(Util.extrairStr(itm[20]));
            tab.setId_material(Util.mascarar("###.####", Util.extrairStr(itm[21])));
            tab.setUsuario_nome(ult_usuario);
            tab.setAcao(Util.extrairStr(itm[35]));
            // A null at index 38 gives an empty payment forecast; any other value becomes that
            // value followed by " dias após a entrega".
            if (itm[38] == null)
               tab.setPrevisaopag(""); 
            else
               tab.setPrevisaopag(Util.extrairStr(itm[38] + " dias após a entrega")); 
            // The else belongs to the inner if, so "(CD)" or a blank is set only when usarFicha
            // and prazoPgto both hold; otherwise compraDireta stays null.
            if (this.usarFicha && prazoPgto)
                if(Util.extrairStr(itm[36]).equals("S"))
                    tab.setCompraDireta("(CD)");
                else
                    tab.setCompraDireta(" ");
            
            ArrayList fornecedores = new ArrayList();
            // The join to RCMS_FORNECE_ITEM matches on requisition, organ and exercise only, not
            // on supplier, so it needs the requisition to have some quoted item; DISTINCT drops
            // the repeats, and ORDER BY ID_FORNECEDOR keeps supplier k the same across items.
            String sql = "SELECT DISTINCT F.NOME, F.ID_FORNECEDOR, F.CPF_CNPJ FROM RCMS_FORNECEDOR RF\n" +
                         "INNER JOIN FORNECEDOR F ON F.ID_ORGAO = RF.ID_ORGAO AND F.ID_FORNECEDOR = RF.ID_FORNECEDOR\n" +
                         "INNER JOIN RCMS_FORNECE_ITEM RI ON RI.ID_RCMS = RF.ID_RCMS AND RI.ID_ORGAO = RF.ID_ORGAO AND RI.ID_EXERCICIO = RF.ID_EXERCICIO " +
                         "WHERE RF.ID_RCMS = " + itm[0] + " AND RF.ID_ORGAO = " + Util.quotarStr(itm[24]) + " AND RF.ID_EXERCICIO = " + itm[25] +
                         " ORDER BY RF.ID_FORNECEDOR";
            
            EddyDataSource.Query qry = acesso.newQuery(sql);
            // nFornecedores is a field and is overwritten for every source row. emitirRelatorio
            // takes each entry's own count back from the size of its totals.
            nFornecedores = qry.getRowCount();
            // Slot k receives the ID of supplier k+1; slots not filled keep -1, which getValor
            // turns into a price of 0.
            int[] fornecedor_id = new int[nFornecedores];
            idRcms = Util.extrairInteiro(itm[0]);
            // A new requisition id closes the previous one with an entry carrying the running
            // totals, total_menor and custo_medio. With 3 extra description lines, i_ini is 3, j
            // runs 0 to 7 and the same entry is added 8 times. nFornecedores already holds the new
            // requisition's count, so the closing entry's totais size follows that count.
            if(idRcms != ult_rcms)
            {
                Tabela t = new Tabela();
                t.setUsuario_nome(ult_usuario);
                t.setId_rcms(ult_rcms + "");
                t.setObservacao(obs);
                for(int posicao = 0; posicao <= nFornecedores; posicao++)
                {
                    t.totais.add(totais[posicao]);
                }  
                t.setTotal(total_menor);
                t.setTotalCustoMedio(custo_medio);
                ult_rcms = idRcms;
                ult_usuario = Util.extrairStr(itm[29]);
                // linhas de preenchimento ao fim de cada requisição
                for(int j = 0; j <= 10 - i_ini; j++)
                    lista.add(t);
                // i_ini and obs restart for the requisition that begins with this row.
                i_ini = 0;
                obs = "";
            }
            for (int posicao = 0; posicao < nFornecedores; posicao++)
            {
                fornecedor_id[posicao] = -1;
            }
            int h = 0;
            // h numbers suppliers from 1 in query order; the inner loop adds the name once, when
            // posicao equals h, and the ID goes to slot h-1. The loop stops after nFornecedores
            // rows, the count reported by getRowCount.
            while(qry.next())
            {
                h++;
                Fornecedor f = new Fornecedor();
                f.setDescricao("Fornecedor " + h + ": ");
                f.setNome(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                fornecedores.add(f);
                for (int posicao = 0; posicao <= nFornecedores; posicao++) 
                {
                    if (h == posicao)
                        tab.fornecedores.add(qry.getString(1) + " - CNPJ/CPF: " + qry.getString(3));
                }
                fornecedor_id[h-1] = qry.getInt(2);
                if (h == nFornecedores)
                    break;
            }
            tab.setFornecedor(fornecedores);
            // Passes the requisition id at index 0 and the item register at index 23; getValor
            // also reads itm, which already holds this row.
            double[] valor = getValor(Util.extrairInteiro(itm[0]), Util.extrairInteiro(itm[23]), fornecedor_id, nFornecedores);
            double quantidade = Util.extrairDouble(itm[19]);
            int indiceValor = 0, cont = 0;
            double total = 0;
            // Runs posicao from 0 to n but acts only while posicao is below n, so with 3 suppliers
            // slots 0, 1 and 2 are used and posicao 3 is skipped.
            for (int posicao = 0; posicao <= nFornecedores; posicao++) 
            {
                if (nFornecedores >= posicao + 1 )
                {
                    total += valor[posicao];
                    cont++;
                    tab.valores.add(Util.formatarDecimal("#,##0.0000", valor[posicao]));
                    // indiceValor rises together with posicao, so both point at the same supplier:
                    // a price of 2.5 with quantity 4 adds 10 to that supplier's slot.
                    totais[posicao] += (valor[indiceValor]*quantidade);
                    indiceValor++;
                }
            }
            
            // custo_medio keeps a running sum over every row processed so far of the per-item
            // value from Funcao.getCalculoMediaItemRcms; item entries store it after the 0.005
            // shift and the two-digit Util.truncarValor call.
            custo_medio += Funcao.getCalculoMediaItemRcms(acesso.getConexao(), idRcms, id_orgao, id_exercicio, Util.extrairInteiro(itm[23]));
            tab.setTotalCustoMedio(Util.truncarValor((custo_medio + 0.005), 2));
            // Replaced, not summed, on every row with the requisition's total from
            // Funcao.getCalculoTotalRcms; it also becomes the requisition value passed to
            // getSaldos below.
            total_menor = Funcao.getCalculoTotalRcms(acesso, idRcms, this.id_orgao, this.id_exercicio);            
            
            tab.setObservacao(obs);
            // Adds n+1 values, slots 0 to n, which is why emitirRelatorio takes totais size minus
            // one as this entry's supplier count.
            for (int posicao = 0; posicao <= nFornecedores; posicao++) 
            {
                tab.totais.add(totais[posicao]);
            }
            tab.setTotal(total_menor);
            tab.setTotalCustoMedio(Util.truncarValor((custo_medio + 0.005), 2));
            
            String placaVeiculo = "";
            // Plates at index 31 are trimmed and prefixed with "Veículo(s): " only when something
            // is left.
            placaVeiculo = Util.extrairStr(itm[31]).trim();
            if(!placaVeiculo.isEmpty())
                placaVeiculo = "Veículo(s): " + placaVeiculo;
            tab.setPlaca_veiculo(placaVeiculo);
            
            // With usarFicha and prazoPgto on and a non-blank value at index 32, that value is
            // masked with a two-digit suffix and its contract balances come from getSaldos;
            // otherwise the value at index 28 is masked without the suffix and the balance fields
            // stay null.
            if (this.usarFicha && prazoPgto &&  !Util.extrairStr(itm[32]).trim().isEmpty())
            {
                tab.setAta_registro(Util.mascarar("####/####-##", Util.extrairStr(itm[32])));
                ArrayList < String > saldos = getSaldos(Util.extrairStr(itm[32]), total_menor);
                tab.setValorContrato(saldos.get(0));
                tab.setSaldoAnterior(saldos.get(1));
                tab.setValorRequisicao(saldos.get(2));
                tab.setSaldoAtual(saldos.get(3));
            }
            else
                tab.setAta_registro(Util.mascarar("####/####", Util.extrairStr(itm[28])));
            
            // Reads the organ's flag for hiding the block message on every row; a failure is
            // printed and leaves ocultar empty, which keeps the message shown.
            String sql_bloqueio = "SELECT OCULTAR_MENSAGEM_BLOQUEIO FROM RCMS_PARAMETRO P " +
                            "  WHERE P.ID_EXERCICIO = " + this.id_exercicio +
                            "\n" + "AND P.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
            EddyDataSource.Query qry_ocultar = acesso.newQuery(sql_bloqueio);
            String ocultar = "";
            try
            {
                qry_ocultar.next();
                ocultar = qry_ocultar.getString(1);
            }
            catch(Exception e)
            {
                System.out.println("Falha ao obter parametro. " + e);
            }
            // The message is set only when the row's flag at index 30 is "S" and the parameter is
            // not "S"; otherwise the entry gets an empty string.
            bloqueado = Util.extrairStr(itm[30]).equals("S") && !"S".equals(ocultar) ? "REQUISIÇÃO BLOQUEADA PARA ANÁLISE DA DIVISÃO DE COMPRAS" : "";
            tab.setBloqueado(bloqueado);
            ArrayList descricao = new ArrayList();
            // With descricaoCompleta the text at index 33 is used when present, falling back to
            // index 22 when it is null.
            int coluna = this.descricaoCompleta && itm[33] != null ? 33 : 22;
            Util.quebrarEmLinhas(Util.extrairStr(itm[coluna]).trim().toUpperCase(), tam_descricao, descricao);
            // The pieces are joined with "\n" and the last newline is cut: pieces "A" and "B" give
            // "A\nB\n" and then "A\nB", so the item cell holds the whole text.
            if(descricao.size() > 0)
            {
                String descricao_t = "";
                for(int j = 0; j < descricao.size(); j++)
                    descricao_t += descricao.get(j).toString() + "\n";
                tab.setDescricao(descricao_t.substring(0, descricao_t.lastIndexOf("\n")));
            }
            else
                tab.setDescricao("");
            lista.add(tab);
            // Each piece after the first also becomes its own entry with numero null, which
            // emitirRelatorio skips, and raises i_ini, cutting the next padding by one.
            for(int j = 1; j < descricao.size(); j++)
            {
                Tabela t = new Tabela();
                t.setId_rcms(ult_rcms + "");
                t.setObservacao(obs);
                for (int posicao = 0; posicao <= nFornecedores; posicao++) 
                {
                    t.totais.add(totais[posicao]);
                }
                t.setTotal(total_menor);
                t.setTotalCustoMedio(custo_medio);
                t.setDescricao(descricao.get(j).toString());
                t.setUsuario_nome(ult_usuario);
                lista.add(t);
                i_ini++;
            }
            
        }
        
        // Closes the last requisition the same way the change block does; i_ini still counts its
        // extra lines, so it gets 11 - i_ini copies.
        Tabela t = new Tabela();
        t.setId_rcms(ult_rcms + "");
        t.setObservacao(obs);
        for (int posicao = 0; posicao <= nFornecedores; posicao++) 
        {
            t.totais.add(totais[posicao]);
        }
        t.setTotal(total_menor);
        t.setTotalCustoMedio(custo_medio);
        for(int j = 0; j <= 10 - i_ini; j++)
            lista.add(t);
        // Prints the observation of every entry, padding included, to standard output before
        // returning.
        for (Tabela ta: lista) {
            System.out.println(ta.getObservacao());
        }
        return lista;
    }
    
    /**
     * Returns one unit price per supplier, in the order of ids. The array has 2n-1 slots (none for
     * a requisition without suppliers) and each price is also written at i+n-1. With 3 suppliers
     * there are 5 slots: prices land at 0,1,2 and again at 2,3,4, so slot 2 ends up holding the
     * third supplier's price. Callers read only slots 0 to n-1.
     */
    private double[] getValor(int id, int id_reg, int[] ids, int nFornecedores)
    {
        // The loop writes slots up to i + n - 1, at most 2n - 2, so the array is sized 2n - 1; the
        // Math.max keeps it at 0 when there are no suppliers.
        double[] valor = new double[Math.max(0, nFornecedores + nFornecedores - 1)];
        double menor = 0;
        int c = 0;
        for(int i = 0; i <= nFornecedores - 1; i++)
        {
            // Quantity of the current item, taken from the shared itm row.
            double quan = Util.extrairDouble(itm[19]);
            if(ids[i] != -1)
            {
                // Unit price is the supplier's item VALOR divided by the item QUANTIDADE, or 0.00
                // when the quantity is 0; only the first result row is read.
                String sql = "SELECT CASE WHEN I.QUANTIDADE <> 0 THEN (FI.VALOR / I.QUANTIDADE) ELSE 0.00 END AS VL, FI.VALOR FROM RCMS_FORNECE_ITEM FI\n" +
                             "INNER JOIN RCMS_ITEM I ON I.ID_REGRCMS = FI.ID_REGRCMS\n" +
                             "WHERE FI.ID_RCMS = " + id + " AND FI.ID_REGRCMS = " + id_reg + " AND FI.ID_EXERCICIO = " + this.id_exercicio +
                             " AND FI.ID_ORGAO = " + Util.quotarStr(this.id_orgao) + " AND FI.ID_FORNECEDOR = " + ids[i];
                EddyDataSource.Query qry = acesso.newQuery(sql);
                if(qry.next())
                {
                    valor[i] = qry.getDouble(1);
                    valor[i + nFornecedores - 1] = qry.getDouble(1);
                }
                else
                {
                    valor[i] = 0;
                    valor[i + nFornecedores - 1] = 0;
                }
            }
            else
            {
                valor[i] = 0;
                valor[i + nFornecedores - 1] = 0;
            }
            // Keeps the lowest price over the suppliers and, at the last one, adds lowest times
            // quantity to menorTotal: prices 5, 3 and 4 with quantity 2 add 6.
            double aux = valor[i];
            if(i == 0)
                menor = valor[i];
            else
            if(aux < menor)
                menor = aux;
            if(i == nFornecedores - 1)
                menorTotal += menor * quan;
        }

        return valor;
    }
    
    /**
     * Maps C, S and R to COMPRA, SERVIÇO and RETIRADA; any other code is returned as it came.
     */
    private String getTipoRCMS(String id)
    {
        String tipo = "";
        if(id.equals("C"))
            tipo = "COMPRA";
        else
        if(id.equals("S"))
            tipo = "SERVIÇO";
        else
        if(id.equals("R"))
            tipo = "RETIRADA";
        else
            tipo = id;
        return tipo;
    }

    /**
     * Needs at least one matching ESTOQUE row; the name is the first column of the first row.
     */
    private String getEstoque(int id)
    {
        String sql = "SELECT NOME FROM ESTOQUE\n" +
                     "WHERE ID_ESTOQUE = " + id;
        Vector v = acesso.getMatrizPura(sql);
        return ((Object[]) v.get(0))[0].toString();
    }

    /**
     * Needs at least one matching destination row; returns the first column of the first row.
     */
    private String getDestino(int id)
    {
        String sql = "SELECT NOME FROM ESTOQUE_DESTINO\n" +
                     "WHERE ID_DESTINO = " + id;
        Vector v = acesso.getMatrizPura(sql);
        return ((Object[]) v.get(0))[0].toString();
    }
    
    private String getModalidade(int id)
    {
        String sql = "SELECT NOME FROM LICITACAO_MODALIDADE L\n" +
                     "WHERE ID_MODALIDADE = " + id;
        Vector v = acesso.getMatrizPura(sql);
        // An unknown modality id gives an empty string instead of a name.
        if(v.isEmpty())
            return "";
        return ((Object[]) v.get(0))[0].toString();
    }
    
    private String getRecurso(int id)
    {
        // The database joins the recurso id and name with a space; a ficha with no match in this
        // organ and exercise gives an empty string.
        String sql = "SELECT R.ID_RECURSO||' '||R.NOME FROM CONTABIL_FICHA_DESPESA FH\n" +
                     "INNER JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = FH.ID_APLICACAO\n" +
                     "WHERE FH.ID_FICHA = " + id + " AND FH.ID_EXERCICIO = " + this.id_exercicio +
                     " AND FH.ID_ORGAO = " + Util.quotarStr(this.id_orgao);
        Vector v = acesso.getMatrizPura(sql);
        if(v.size() > 0)
            return ((Object[]) v.get(0))[0].toString();
        else
            return "";
    }
    
    /**
     * Returns four formatted figures in this order: contract value, balance before this
     * requisition, the requisition value and the current balance. With contract 1000, committed
     * 300, open requisitions 200 and vlRcms 50 they are 1000, 550, 50 and 500. On an exception the
     * error is shown and the figures use whatever sums were reached.
     */
    private ArrayList < String > getSaldos(String id_contrato, double vlRcms) 
    {        
        // For each EMO commitment whose contract id shares its first 8 characters with this
        // contract: its value, plus EOA commitments with the same ID_EMPENHO and NUMERO, plus
        // variations posted to the listed plan accounts; missing parts count as 0 through
        // coalesce.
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
                     " and C.ID_CONTRATO = " + Util.quotarStr(id_contrato) + "\n"+
                     "order by 1, 2";

        double sumEmp = 0;
        double sumContrato = 0;
        // Value of open requisitions on this contract, taken from Funcao with both middle
        // arguments null; it is read before the try, so it is not covered by the catch below.
        double vl_rcms_aberto = Funcao.getVlRcmsAberto(acesso.getConexao(), id_orgao, null, null, id_contrato);
        try 
        {
            // Only column 3, the committed value per commitment, is added up; each statement is
            // closed once its rows have been read.
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            while (qry.next())
                sumEmp += qry.getDouble(3);
            qry.getStatement().close();
            sumContrato = getVlContrato(id_contrato);
            
            // The reversal total uses the first 8 characters of the contract id; an id shorter
            // than 8 throws StringIndexOutOfBoundsException, caught below.
            sql = "select sum(e.VL_ESTORNO) from CONTABIL_CONTRATO_ESTORNO e where e.ID_CONTRATO = " + Util.quotarStr(id_contrato.substring(0,8)) + 
                            " and e.ID_ORGAO = " + Util.quotarStr(id_orgao);
            qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlEstorno = qry.getDouble(1);
            qry.getStatement().close();
            sumContrato -= vlEstorno;
        } 
        catch (Exception e) 
        {
            Util.erro("Falha ao obter saldos!", e);
        }

        // The balance before this requisition adds vlRcms back to the current balance, so the two
        // differ by exactly the requisition value.
        ArrayList < String > lista = new ArrayList();
        lista.add(Util.parseSqlToBrFloat(sumContrato));
        lista.add(Util.parseSqlToBrFloat(sumContrato - sumEmp - vl_rcms_aberto + vlRcms));
        lista.add(Util.parseSqlToBrFloat(vlRcms));
        lista.add(Util.parseSqlToBrFloat(sumContrato - sumEmp - vl_rcms_aberto));
        return lista;
    }
    
    /**
     * Sums VALOR of every contract whose id starts with the same 8 characters, then adds the sum
     * of matching reajustes. A SQLException is shown and gives 0; any other exception goes to the
     * caller.
     */
    private double getVlContrato(String idContrato)
    {
        try 
        {
            double total = 0;
            String sql = 
                    "select sum(c.VALOR) \n" +
                    "from CONTABIL_CONTRATO c \n" +
                    "where c.ID_CONTRATO like " + Util.quotarStr(idContrato.substring(0,8) + "%") + "\n" +
                    "and c.ID_ORGAO=" + Util.quotarStr(id_orgao);
            ResultSet qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlContrato = qry.getDouble(1);
            qry.getStatement().close();
            sql = "select sum(VL_REAJUSTE) \n" + 
                    "from CONTABIL_CONTRATO_REAJUSTE \n" +
                    "where ID_ORGAO = " + Util.quotarStr(id_orgao) + "\n" +               
                    "and substring(ID_CONTRATO from 1 for 8) = " + Util.quotarStr(idContrato.substring(0, 8));
            qry = acesso.createStatement().executeQuery(sql);
            qry.next();
            double vlReajuste = qry.getDouble(1);
            qry.getStatement().close();
            // Contract 800 with reajustes 200 gives 1000.
            total = vlContrato + vlReajuste;
            return total;
        } 
        catch (SQLException ex) 
        {
            Util.erro("Falha ao obter valor do contrato.", ex);
            return 0;
        }
        
    }
    
    /**
     * Smallest VALOR among all supplier quotes for this requisition and item register, with no
     * organ or exercise filter.
     */
    private double getMenorValor(int id, int id_reg)
    {
        String sql = "SELECT MIN(VALOR) FROM RCMS_FORNECE_ITEM FI\n" +
                     "WHERE FI.ID_RCMS = " + id + " AND FI.ID_REGRCMS = " + id_reg;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        qry.next();
        return qry.getDouble(1);
    }

    /**
     * One supplier line of a requisition row; getRelatorio fills descricao with "Fornecedor h: "
     * and nome with the name and CNPJ/CPF.
     */
    public class Fornecedor
    {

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

        public String getFornecedor10() {
            return fornecedor10;
        }

        public void setFornecedor10(String fornecedor10) {
            this.fornecedor10 = fornecedor10;
        }

        public String getFornecedor11() {
            return fornecedor11;
        }

        public void setFornecedor11(String fornecedor11) {
            this.fornecedor11 = fornecedor11;
        }

        public String getFornecedor12() {
            return fornecedor12;
        }

        public void setFornecedor12(String fornecedor12) {
            this.fornecedor12 = fornecedor12;
        }

        public String getFornecedor13() {
            return fornecedor13;
        }

        public void setFornecedor13(String fornecedor13) {
            this.fornecedor13 = fornecedor13;
        }

        public String getFornecedor14() {
            return fornecedor14;
        }

        public void setFornecedor14(String fornecedor14) {
            this.fornecedor14 = fornecedor14;
        }

        public String getFornecedor15() {
            return fornecedor15;
        }

        public void setFornecedor15(String fornecedor15) {
            this.fornecedor15 = fornecedor15;
        }

        public String getFornecedor16() {
            return fornecedor16;
        }

        public void setFornecedor16(String fornecedor16) {
            this.fornecedor16 = fornecedor16;
        }

    }

    /**
     * One entry of the list getRelatorio builds: an item entry when numero is set, otherwise a
     * padding or extra-description entry that carries only totals, observation, user and
     * description text.
     */
    public class Tabela
    {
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
        /**
         * Formatted unit prices, one per supplier in ID order, read by position in
         * emitirRelatorio.
         */
        private ArrayList < String > valores = new ArrayList();
        /**
         * Supplier names with CNPJ/CPF in the same order as valores; only the first entry's list
         * feeds the legend.
         */
        private ArrayList < String > fornecedores = new ArrayList();
        private Object fornecedor;
        private String nome1 = "";
        /**
         * Snapshot of the running per-supplier sums, n+1 values for n suppliers; emitirRelatorio
         * takes its size minus one as the supplier count.
         */
        private ArrayList<Double> totais = new ArrayList();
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

        public String getCompraDireta() {
            return compraDireta;
        }

        public String getPrevisaopag() {
            return previsaopag;
        }

        public void setPrevisaopag(String previsaopag) {
            this.previsaopag = previsaopag;
        }

        public void setCompraDireta(String compraDireta) {
            this.compraDireta = compraDireta;
        }
        public String getSaldoAtual() 
        {
            return saldoAtual;
        }

        public void setSaldoAtual(String saldoAtual) 
        {
            this.saldoAtual = saldoAtual;
        }

        public String getValorRequisicao() 
        {
            return valorRequisicao;
        }

        public void setValorRequisicao(String valorRequisicao) 
        {
            this.valorRequisicao = valorRequisicao;
        }

        public String getSaldoAnterior() 
        {
            return saldoAnterior;
        }

        public void setSaldoAnterior(String saldoAnterior) 
        {
            this.saldoAnterior = saldoAnterior;
        }

        public String getValorContrato() 
        {
            return valorContrato;
        }

        public void setValorContrato(String valorContrato) 
        {
            this.valorContrato = valorContrato;
        }
        
        public String getPlaca_veiculo() 
        {
            return placa_veiculo;
        }

        public void setPlaca_veiculo(String placa_veiculo) 
        {
            this.placa_veiculo = placa_veiculo;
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

        public double getTotal() {
            return total;
        }

        /**
         * Stores the value shifted by 0.005 and passed through Util.truncarValor with two digits,
         * so every caller gets the same adjustment.
         */
        public void setTotal(double total) {
            this.total = Util.truncarValor((total + 0.005), 2);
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

        public String getTipoRcms2() {
            return tipoRcms2;
        }

        public void setTipoRcms2(String tipoRcms2) {
            this.tipoRcms2 = tipoRcms2;
        }

        public String getUsuario_nome() {
            return usuario_nome;
        }

        public void setUsuario_nome(String usuario_nome) {
            this.usuario_nome = usuario_nome;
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

        public String getAcao() 
        {
            return acao;
        }

        public void setAcao(String acao) 
        {
            this.acao = acao;
        }

        public ArrayList<String> getFornecedores() {
            return fornecedores;
        }

        public void setFornecedores(ArrayList<String> fornecedores) {
            this.fornecedores = fornecedores;
        }

        public ArrayList<String> getValores() {
            return valores;
        }

        public void setValores(ArrayList<String> valores) {
            this.valores = valores;
        }

        public ArrayList<Double> getTotais() {
            return totais;
        }

        public void setTotais(ArrayList<Double> totais) {
            this.totais = totais;
        }

        public double getTotalCustoMedio() {
            return totalCustoMedio;
        }

        /**
         * Stored unchanged, unlike setTotal; getRelatorio adjusts the value for item entries but
         * passes the raw running sum to padding and extra-line entries.
         */
        public void setTotalCustoMedio(double totalCustoMedio) {
            this.totalCustoMedio = totalCustoMedio;
        }

    }

    public String getCaminhoPdf()
    {
        return caminhoPdf;
    }

    public void setCaminhoPdf(String caminhoPdf)
    {
        this.caminhoPdf = caminhoPdf;
    }
    
}
